package app.popup;

// 클래스 로딩 시각 기록
public abstract class StartClock {
    /**
     * Set on first access to this class and never reset here.
     */
    public static long startTime = System.currentTimeMillis();
}
