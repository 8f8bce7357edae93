package com.daldalor.api.ucrop.util;

public final class CubicEasing {

    /**
     * @param time     current time
     * @param start    start value
     * @param end      change in value
     * @param duration duration of animation
     */
    public static float easeIn(float time, float start, float end, float duration) {
        float v = time / duration;
        return end * v * v * v + start;
    }

    public static float easeOut(float time, float start, float end, float duration) {
        float v = (time / duration) - 1;
        return end * (v * v * v + 1) + start;
    }

    public static float easeInOut(float time, float start, float end, float duration) {
        float v = time / (duration / 2.f);
        if (v < 1) {
            return end / 2 * v * v * v + start;
        }
        v -= 2;
        return end / 2 * (v * v * v + 2) + start;
    }

}
