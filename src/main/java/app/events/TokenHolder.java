/*
 * An event that carries a token string and an integer status, both set at construction.
 */
package app.events;

import app.config.AppEventBus;

public class TokenHolder extends AppEventBus.BaseEvent {

    public String token;
    public int status;

    public TokenHolder(String token, int status) {
        this.token = token;
        this.status = status;
    }
}
