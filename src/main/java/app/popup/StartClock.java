package app.popup;

// 클래스 로딩 시각 기록
public abstract class StartClock {
    /**
     * Set on first access to this class and never reset here. It seeds the ids of new pinned
     * shortcuts (MainActivity.accept counts it up), so they do not collide with earlier files.
     */
    public static long startTime = System.currentTimeMillis();
}
