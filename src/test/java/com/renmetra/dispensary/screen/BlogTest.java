package com.renmetra.dispensary.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renmetra.dispensary.common.Blog;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.valberen.dispensary.screen.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The blog tab ("doctors" button) and one blog category. */
public class BlogTest extends ServerTestBase {

	@Test
	public void blogPageAndCategory() {
		DispensaryConstant.global_flag = 3;
		Dispensary_Blog.mblogs = null;
		Dispensary_Blog a = Robolectric.buildActivity(Dispensary_Blog.class).setup().get();
		ListView list = a.findViewById(R.id.d_list_view);
		waitFor("the blog", () -> list.getAdapter() != null);
		assertEquals(4, Dispensary_Blog.mblogs.size());
		assertEquals("What a medical card covers", Dispensary_Blog.mblogs.get(0).title);
		// the post's image is scaled to the 280px screen width
		assertTrue(Dispensary_Blog.mblogs.get(0).description, Dispensary_Blog.mblogs.get(0).description.contains("width:280px;height:186"));

		tapRow(list, 1);
		Intent next = started(a);
		assertEquals(Blog_Detail.class.getName(), next.getComponent().getClassName());
		assertEquals("News", next.getStringExtra("blog_cat"));

		Blog_Detail.mblogs = null;
		Blog_Detail d = Robolectric.buildActivity(Blog_Detail.class, next).setup().get();
		waitFor("the category", () -> Blog_Detail.mblogs != null && ((ListView) d.findViewById(R.id.d_list_view)).getAdapter() != null);
		assertEquals(3, Blog_Detail.mblogs.size());
		for (Blog b : Blog_Detail.mblogs) {
			assertEquals("News", b.category);
		}
	}

	@Test
	public void categoryPageShowsTheApostropheOfATitle() {
		// a title as the service stores it, with its apostrophe as an HTML entity
		Map<String, String> post = new LinkedHashMap<>();
		post.put("title", "Don&#039;t mix strains");
		post.put("category", "Growing");
		post.put("date", "2026-11-21");
		post.put("comment", "0");
		post.put("description", "<p><img src=\"http://www.images.example/disp/middle/blog-card.png\" style=\"width:280px;height:140px;\" /></p>");
		server.data().add("blog", post);

		DispensaryConstant.global_flag = 3;
		Blog_Detail.mblogs = null;
		Blog_Detail d = Robolectric.buildActivity(Blog_Detail.class, new Intent().putExtra("blog_cat", "Growing")).setup().get();
		ListView list = d.findViewById(R.id.d_list_view);
		waitFor("the category", () -> Blog_Detail.mblogs != null && list.getAdapter() != null);
		// after the category's two posts of the data file
		TextView title = list.getAdapter().getView(2, null, list).findViewById(R.id.dl_title);
		assertEquals("Don't mix strains", title.getText().toString());
	}
}
