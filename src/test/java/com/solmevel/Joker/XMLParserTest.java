/*
 * Parses XML from a string and from a stream into DO trees. The tests check path, attribute, id
 * and name lookups, and null for mismatched tags. They also check Workhorse.setGalleryArray
 * turning RSS items into jokes.
 */
package com.solmevel.Joker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

	@Test
	public void parsesAStringIntoADOTree() {
		// Node c makes the first b index 1 under a; its android:id makes it findable by id, and
		// its text " text " reads back trimmed.
		DO root = new XMLParser("<a xmlns:android=\"http://schemas.android.com/apk/res/android\">"
				+ "<c/><b android:id=\"one\" k=\"v\"> text </b><b>two</b></a>").parse();
		DO a = root.getElementAt(0);
		assertEquals("_root", root.getName());
		// a/b resolves to the first b, and #k names an attribute rather than a child.
		assertEquals("text", root.getPathData("a/b"));
		assertEquals("v", root.getPathData("a/b#k"));
		assertEquals("v", a.getElementAt(1).getPathData("#k"));
		assertNull(root.getPathData("a/d"));
		assertSame(a.getElementAt(1), root.getElementById("one"));
		assertEquals(2, a.getElementsByName("b").size());
		assertEquals("two", a.getElementAt(2).getText());
	}

	@Test
	public void parsesAStreamAndGivesNullForBadXml() {
		assertEquals("x", new XMLParser(new ByteArrayInputStream("<a>x</a>".getBytes())).parse().getPathData("a"));
		// The <b> is never closed, so parse() returns null instead of a tree.
		assertNull(new XMLParser("<a><b></a>").parse());
	}

	@Test
	public void setGalleryArrayMakesJokesOfAnRssFeed() {
		DO root = new XMLParser("<rss><channel><title>t</title>"
				+ "<item><title>1</title><description>&lt;b&gt;Knock&lt;/b&gt; knock</description><link>tag1</link></item>"
				+ "<item><title>2</title><description>Two</description><link>tag2</link></item>"
				+ "</channel></rss>").parse();
		// The escaped <b> tags in the description are dropped from the joke text, and each item's
		// link becomes its tag.
		Workhorse.TxtHolder[] jokes = Workhorse.setGalleryArray(root);
		assertEquals(2, jokes.length);
		assertEquals("Knock knock", jokes[0].txt);
		assertEquals("tag1", jokes[0].tag);
		assertEquals("Two", jokes[1].txt);
		assertNull(Workhorse.setGalleryArray(null));
	}
}
