package app.utils;

/** Percent of a range. */
public final class RangeUtils
{
    private RangeUtils()
    {
    }

    /** Where value lies between min and max, on a scale of 0 to scale. */
    public static float scaleByMax(float max, float min, float value, float scale)
    {
        return (value - min) / (max - min) * scale;
    }
}
