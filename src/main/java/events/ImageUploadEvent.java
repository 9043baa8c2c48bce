package events;

import app.config.AppEventBus;

/**
 * Upload progress of one picked image, matched by path in RowImageAddPost. position is the
 * percent sent so far; state is -1 while sending, 0 on failure, 1 when done.
 */
public class ImageUploadEvent extends AppEventBus.BaseEvent {
    public int position;
    public int state;
    public String path;

    public ImageUploadEvent(int position, int state, String path) {
        this.position = position;
        this.state = state;
        this.path = path;
    }
}
