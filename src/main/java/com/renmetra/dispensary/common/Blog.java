/*
 * Public string fields for a blog entry, with no behavior or defaults.
 */
package com.renmetra.dispensary.common;

public class Blog
{
	public String id;
	public String title;
	public String description;
	public String category;
	public String date;
	public String comment;
}
