package app.feedback;

public final class MiscIds {
    public static final int firstId = 2131034281;
    public static final int secondId = 2131034282;
    public static final int thirdId = 2131034285;
    public static final int fourthId = 2131034287;
}
