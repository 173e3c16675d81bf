package app.feedback;

public final class StringIds {
    public static final int messageId = 2131099819;
}
