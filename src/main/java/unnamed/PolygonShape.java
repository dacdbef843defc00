/*
 * Polygon overlay with optional holes, read from a tagged message or a binary stream and written
 * back to tags. The constructor stores the outer ring through the superclass and averages its
 * points into a centroid, which getIcon returns. hitTest decides whether a point lies inside a
 * ring given as packed pixel coordinates. The third int read is kept as levelLimit, returned by
 * getPadding, and a value of -1 makes isEnabled false.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class PolygonShape extends RouteOverlay {
	private final GeoPoint2 centroid;
	private final GeoPoint2[][] holes;
	private final int levelLimit;

	private PolygonShape(GeoPoint2[] points, int strokeColor1, int strokeWidth,
			int levelLimit, GeoPoint2[][] holes) {
		super(points, strokeColor1, strokeWidth);
		this.levelLimit = levelLimit;
		this.holes = holes;
		// Reads back the array the superclass stored, so the averaging uses what it kept.
		points = this.points;
		// Sums are long so adding many large coordinates cannot overflow int. The last point is
		// skipped as the closing copy of the first: for (0,0),(4,0),(4,4),(0,4),(0,0) the centroid
		// is (2,2).
		long xmean = 0, ymean = 0;
		int pointsCount = points.length - 1;

		for (int i = 0; i < pointsCount; i++) {
			xmean += (long) points[i].x;
			ymean += (long) points[i].y;
		}
		xmean /= pointsCount;
		ymean /= pointsCount;
		centroid = new GeoPoint2((int) xmean, (int) ymean);

	}

	/**
	 * Even-odd rule: a ray runs right from the point and each edge it crosses flips res. The
	 * half-open range on y keeps a shared vertex from being counted twice and skips horizontal
	 * edges, so y2 - y1 is never zero. For the square 0..10 and point (5,5), only the edge at x=10
	 * is crossed, so the point is inside. A null path gives false.
	 */
	public static boolean hitTest(long[] path, GeoPoint2 point, ZoomLevel zoom) {
		if (path != null) {
			boolean res = false;
			int x = point.getPixelX(zoom), y = point
					.getPixelY(zoom);
			for (int i = 0, pointsCount = path.length - 1; i < pointsCount; i++) {
				int x1 = unpackX(path[i]), y1 = unpackY(path[i]), x2 = unpackX(path[i + 1]), y2 = unpackY(path[i + 1]);
				if (((y1 <= y && y < y2) || (y2 <= y && y < y1))
						&& (x < x1 + (x2 - x1) * (y - y1) / (y2 - y1)))
					res = res ^ true;
			}
			return res;
		}
		return false;
	}

	/**
	 * Tag 9 holds the stroke color, 8 the width, 11 the stored level value, 10 the outer ring and
	 * each repeat of 12 one hole. A stroke color of -1 falls back to the tag 11 value. With no
	 * holes, legs stays null.
	 */
	public static PolygonShape fromTag(Message2 tags) {
		int strokeColor = tags.getInt(9);
		int strokeWidth = tags.getInt(8);
		int fillColor = tags.getInt(11);
		if (strokeColor == -1)
			strokeColor = fillColor;
		GeoPoint2[] points = fromBytes(tags.getBytes(10));
		int count = tags.getCount(12);
		GeoPoint2[][] legs = null;
		if (count > 0) {
			legs = new GeoPoint2[count][];
			for (int i = 0; i < count; i++)
				legs[i] = fromBytes(tags.getBytesAt(12, i));
		}
		return new PolygonShape(points, strokeColor, strokeWidth, fillColor,
				legs);
	}

	/**
	 * Same layout as a stream: int color, signed byte width, int value, the outer ring, then a
	 * short hole count followed by that many rings.
	 */
	public static PolygonShape readFrom2(DataInput in) throws IOException {
		int strokeColor = in.readInt();
		int strokeWidth = in.readByte();
		int fillColor = in.readInt();
		int count;
		if (strokeColor == -1)
			strokeColor = fillColor;
		GeoPoint2[] points = readPoints(in);
		GeoPoint2[][] legs;
		if ((count = in.readShort()) > 0) {
			legs = new GeoPoint2[count][];
			for (int i = 0; i < count; i++)
				legs[i] = readPoints(in);
		} else {
			legs = null;
		}
		return new PolygonShape(points, strokeColor, strokeWidth, fillColor,
				legs);
	}

	public final GeoPoint2 getIcon() {
		return centroid;
	}

	public final Message2 toTag() throws IOException {
		Message2 tags = new Message2(null);
		tags.setInt(9, color);
		tags.setInt(8, strokeWidth);
		tags.setInt(11, levelLimit);
		tags.setBytes(10, toBytes(points));
		if (holes != null) {
			for (int i = 0; i < this.holes.length; i++) {
				tags.addBytes(12, toBytes(holes[i]));
			}
		}
		return tags;
	}

	public final int getLevel() {
		return 3;
	}

	public final boolean isEnabled() {
		return levelLimit != -1;
	}

	public final int getPadding() {
		return levelLimit;
	}

	public final GeoPoint2[][] getLegs() {
		return holes;
	}
}
