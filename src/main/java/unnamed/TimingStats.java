/*
 * Times intervals in milliseconds between start and stop, keeping min, max, last, total and count.
 * A stop with no pending start does nothing, because stop resets startedAt to -1. toString prints
 * min,average,max:last:total, and min and average read 0 before the first sample.
 */
package unnamed;

public final class TimingStats
{
    public int max;
    private long total;
    private int last;
    private int count;
    private int min;
    private long startedAt;

    public final int getMin()
    {
        return count <= 0 ? 0 : min;
    }

    public final int getAverage()
    {
        // Rounds up: a total of 10 over 3 samples gives 4.
        return count <= 0 ? 0 : (int)((total + (long)count - 1L) / count);
    }

    public final void stop()
    {
        if(startedAt != -1L)
        {
            // The elapsed time is narrowed to int before being added to the long total.
            last = (int)(System.currentTimeMillis() - startedAt);
            total += last;
            count++;
            if(min > last)
                min = last;
            if(max < last)
                max = last;
            startedAt = -1L;
        }
    }

    public final void start()
    {
        startedAt = System.currentTimeMillis();
    }

    @Override
    public final String toString()
    {
        return (new StringBuffer()).append(getMin()).append(",").append(getAverage()).append(",").append(max).append(":").append(last).append(":").append(total).toString();
    }

    public TimingStats()
    {
        total = 0L;
        last = 0;
        count = 0;
        // Starts at the int maximum so the first sample always becomes min.
        min = 0x7fffffff;
        startedAt = -1L;
    }
}
