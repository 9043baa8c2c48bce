package app.events;

public class Stub {

    @SuppressWarnings("unused")
    public Stub(int stub) {
    }
}
