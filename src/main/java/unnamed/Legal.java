package unnamed;

final public class Legal
{
    public static final String copyrightYear = "©2008";
    public static String copyrightNotice;
    public static final String attribution;
    public static final String legalFooter;

    static
    {
        copyrightNotice = new StringBuffer()
            .append(
                Legal.copyrightYear)
            .append(
                " Example Corp.").toString();
        attribution = 
            LocationReporter.getString(40);
        legalFooter = StringUtil.formatOne(
                LocationReporter.getString(293), "");
        // This runs after the first assignment and appends to its result, so the notice ends up as
        // year, suffix, then the unscrambled bytes.
        copyrightNotice =
            new StringBuffer().append(
                Legal.copyrightNotice)
            .append(NetworkRequest.unscramble(
            new byte[] { 36, 52, 86, 102, 89, 100, 89, 90, 65, 62, 37, 66, 103, 88, 38 })).toString();
    }
}
