package app.events;

import app.config.EventBus;

public class TokenHolder extends EventBus.BaseEvent {

    public String token;
    public int status;

    public TokenHolder(String token, int status) {
        this.token = token;
        this.status = status;
    }
}
