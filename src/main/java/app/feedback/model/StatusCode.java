package app.feedback.model;

public final class StatusCode {
    public final int code;

    public StatusCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
