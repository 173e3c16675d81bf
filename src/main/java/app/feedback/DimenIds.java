package app.feedback;

public final class DimenIds {
    public static final int smallSizeId = 2131165419;
    public static final int largeSizeId = 2131165420;
}
