/*
 * Turns a distance in meters into localized text: meters or kilometers with one decimal, or feet
 * or miles with one decimal, filling label templates that the static initializer loads once.
 * formatDistance is the entry point. It picks the metric or imperial path from the units argument,
 * or from the configured unit system when units is neither 1 nor 2. Both paths use divideRounded
 * for their tenths, and both show whole units without a decimal once the value reaches 100
 * kilometers or miles.
 */
package unnamed;

public final class DistanceFormatter {
    public static String milesLabel;
    public static String feetLabel;
    public static String kilometersLabel;
    public static String metersLabel;
    public static String decimalSeparator;
    // true unless the configured unit system is "imperial"
    public static boolean useMetric;

    // value / divisor rounded to the nearest integer, computed with 8 fractional bits
    private static int divideRounded( long value, int divisor ) {
        // Shifting left by 8 and adding divisor << 7 (half the divisor at the same scale) before
        // dividing rounds halves up. For 250 and 100, (64000 + 12800) / 100 = 768, and 768 >> 8
        // gives 3.
        value <<= 8L;
        long quotient = ( value + (( divisor << 7 )) ) / divisor;
        return (int) ( quotient >> 8 );
    }

    private static String formatMetric( int meters ) {
        String result = null;
        int whole;
        int rest;
        int fraction = 0;

        // Under 95 meters the raw count is shown. From 95 to 949 meters the value becomes tenths
        // of a kilometer after a leading 0, so 430 gives 4 and prints as 0.4 with the configured
        // separator. From 950 to 1000 meters the text is always 1.0.
        if ( meters < 95 )
            result = StringUtil.format( metersLabel, Integer.toString( meters ) );
        else if ( meters < 950 ) {
            int tenths = divideRounded( meters, 100 );
            result = StringUtil.format( kilometersLabel, new StringBuffer().append( String.valueOf(0 )).append( decimalSeparator ).append( String.valueOf( tenths ) ).toString() );
        } else if ( meters <= 1000 ) {
            result = StringUtil.format( kilometersLabel, new StringBuffer().append( String.valueOf(1 )).append( decimalSeparator ).append( String.valueOf(0 ) ).toString() );
        } else {
            // split into whole kilometers and the remaining meters
            String digits = Integer.toString( meters );
            // The last three decimal digits are the meters left over. For example, 12345 gives
            // whole 12 and rest 345, which rounds to 3 tenths and prints as 12.3. A rest of 960
            // rounds to 10 tenths, so it carries into whole instead.
            int split = digits.length() - 3;
            String wholeDigits = digits.substring( 0, split );
            String restDigits = digits.substring( split );
            whole = Integer.parseInt( wholeDigits );
            rest = Integer.parseInt( restDigits );

            // From 100 kilometers on, only whole kilometers are printed: a rest of 500 or more
            // rounds up, and the tenths of any smaller rest are computed but not shown.
            if ( whole >= 100 && rest >= 500 )
                ++whole;
            else {
                int tenths = divideRounded( rest, 100 );

                if ( tenths == 10 )
                    ++whole;
                else
                    fraction = tenths;
            }

            if ( whole < 100 )
                result = StringUtil.format( kilometersLabel, new StringBuffer().append( String.valueOf( whole ) ).append( decimalSeparator ).append( String.valueOf( fraction ) ).toString() );
            else
                result = StringUtil.format( kilometersLabel, Integer.toString( whole ) );
        }

        return result;
    }

    public static String formatDistance( int distance, int units ) {
        String result = "";

        // Negative distances yield the empty string. Units 1 forces metric, 2 forces imperial, and
        // any other value follows useMetric.
        if ( distance >= 0 )
            switch (( units )) {
                default:
                    result = !useMetric ? formatImperial( distance ) : formatMetric( distance );
                    break;

                case 1:
                    result = formatMetric( distance );
                    break;

                case 2:
                    result = formatImperial( distance );
            }

        return result;
    }

    private static String formatImperial( int meters ) {
        String result;
        // feet times 10000 (3.2808 feet per meter)
        long scaledFeet = (long) (( meters )) * 32808L;
        long whole;
        long rest;
        long fraction = 0L;

        // The thresholds are in feet times 10000. Below 502 feet the feet count is rounded: 100
        // meters gives 3280800, which is 328 feet with a remainder of 800, too small to round up.
        if ( scaledFeet < 5020000L ) {
            int feet = ((int) (( scaledFeet ))) / 10000;
            if (( scaledFeet - (( 10000 ) * ((long) ( feet ))) ) >= 5000L )
                ++feet;

            result = StringUtil.format( feetLabel, Integer.toString( feet ) );
        } else if ( scaledFeet < 50160000L ) {
            // Here 5280000 is a tenth of a mile at this scale, so 1000 meters (32808000) gives
            // 6.2, rounded to 6 and printed as 0.6. The limits 50160000 and 52800000 are 0.95 and
            // 1 mile.
            long tenths = divideRounded( scaledFeet, 5280000 );
            result = StringUtil.format( milesLabel, new StringBuffer().append( String.valueOf(0L )).append( decimalSeparator ).append( String.valueOf( tenths )).toString() );
        } else if ( scaledFeet <= 52800000L ) {
            result = StringUtil.format( milesLabel, new StringBuffer().append( String.valueOf(1L )).append( decimalSeparator ).append( String.valueOf(0L ) ).toString() );
        } else {
            // As in the metric path, the rest of the last mile decides the tenths, and a rounded
            // 10 carries into whole. From 100 miles on, a rest of at least half a mile (26400000)
            // rounds up instead.
            whole = scaledFeet / 52800000L;
            rest = scaledFeet % 52800000L;
            long tenths;

            if ( whole >= 100L && rest >= 26400000L )
                ++whole;
            else {
                tenths = divideRounded( rest, 5280000 );

                if ( tenths == 10L )
                    ++whole;
                else
                    fraction = tenths;
            }

            if ( whole < 100L )
                result = StringUtil.format( milesLabel, new StringBuffer().append( String.valueOf( whole ) ).append( decimalSeparator ).append( String.valueOf( fraction )).toString() );
            else
                result = StringUtil.format( milesLabel, Long.toString( whole ) );
        }

        return result;
    }

    static {
        // Each label serves as a template that StringUtil fills with the number text.
        milesLabel = LocationReporter.getString( 72 );
        feetLabel = LocationReporter.getString( 68 );
        kilometersLabel = LocationReporter.getString( 69 );
        metersLabel = LocationReporter.getString( 71 );
        decimalSeparator = LocationReporter.getString( 75 );
        // Any configured value other than imperial selects metric.
        useMetric = !LocationReporter.getString( 74 ).equals( "imperial" );
    }
}
