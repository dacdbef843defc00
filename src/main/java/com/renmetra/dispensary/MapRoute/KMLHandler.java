package com.renmetra.dispensary.MapRoute;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads a KML route into a Road.
 *
 * A Placemark holding a Point becomes one entry of mRoad.mPoints, with its name,
 * description, icon and position. A Placemark holding a LineString gives the road its
 * coordinates (mRoad.mRoute, each entry {longitude, latitude} as KML writes them) and, when
 * it has them, its name and description; otherwise the Document's name and description are
 * used. A LineStyle sets the road's colour and width; without one the road is drawn blue,
 * 4 pixels wide.
 */
public class KMLHandler extends DefaultHandler {

	public Road mRoad;

	private final ArrayList<Point> points = new ArrayList<Point>();
	private final StringBuilder text = new StringBuilder();

	private boolean inPlacemark;
	private boolean inLineString;
	private boolean inLineStyle;
	private boolean placemarkIsRoute;
	private Point placemarkPoint;
	private boolean placemarkHasPosition;
	private String placemarkName;
	private String placemarkDescription;

	public KMLHandler() {
		mRoad = new Road();
		mRoad.mColor = 0xFF0000FF;
		mRoad.mWidth = 4;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = name(localName, qName);
		text.setLength(0);
		if (name.equals("Placemark")) {
			inPlacemark = true;
			placemarkIsRoute = false;
			placemarkHasPosition = false;
			placemarkPoint = new Point();
			placemarkName = null;
			placemarkDescription = null;
		} else if (name.equals("LineString")) {
			inLineString = true;
		} else if (name.equals("LineStyle")) {
			inLineStyle = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = name(localName, qName);
		String value = text.toString().trim();
		text.setLength(0);

		if (name.equals("name")) {
			if (inPlacemark)
				placemarkName = value;
			else if (mRoad.mName == null)
				mRoad.mName = value;
		} else if (name.equals("description")) {
			if (inPlacemark)
				placemarkDescription = value;
			else if (mRoad.mDescription == null)
				mRoad.mDescription = value;
		} else if (name.equals("href")) {
			if (inPlacemark)
				placemarkPoint.mIconUrl = value;
		} else if (name.equals("coordinates")) {
			double[][] coordinates = parseCoordinates(value);
			if (inLineString) {
				mRoad.mRoute = coordinates;
				placemarkIsRoute = true;
			} else if (inPlacemark && coordinates.length > 0) {
				placemarkPoint.mLongitude = coordinates[0][0];
				placemarkPoint.mLatitude = coordinates[0][1];
				placemarkHasPosition = true;
			}
		} else if (name.equals("color")) {
			if (inLineStyle && value.length() == 8) {
				// KML writes aabbggrr
				long abgr = Long.parseLong(value, 16);
				int a = (int) (abgr >> 24) & 0xFF;
				int b = (int) (abgr >> 16) & 0xFF;
				int g = (int) (abgr >> 8) & 0xFF;
				int r = (int) abgr & 0xFF;
				mRoad.mColor = (a << 24) | (r << 16) | (g << 8) | b;
			}
		} else if (name.equals("width")) {
			if (inLineStyle && value.length() > 0)
				mRoad.mWidth = (int) Math.round(Double.parseDouble(value));
		} else if (name.equals("LineString")) {
			inLineString = false;
		} else if (name.equals("LineStyle")) {
			inLineStyle = false;
		} else if (name.equals("Placemark")) {
			inPlacemark = false;
			if (placemarkIsRoute) {
				if (placemarkName != null)
					mRoad.mName = placemarkName;
				if (placemarkDescription != null)
					mRoad.mDescription = placemarkDescription;
			} else if (placemarkHasPosition) {
				placemarkPoint.mName = placemarkName;
				placemarkPoint.mDescription = placemarkDescription;
				points.add(placemarkPoint);
			}
		}
	}

	@Override
	public void endDocument() {
		mRoad.mPoints = points.toArray(new Point[points.size()]);
	}

	private static String name(String localName, String qName) {
		return localName != null && localName.length() > 0 ? localName : qName;
	}

	/** Reads "lon,lat[,alt]" tuples separated by white space. */
	private static double[][] parseCoordinates(String value) {
		ArrayList<double[]> list = new ArrayList<double[]>();
		for (String tuple : value.split("\\s+")) {
			if (tuple.length() == 0)
				continue;
			String[] parts = tuple.split(",");
			if (parts.length < 2)
				continue;
			list.add(new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) });
		}
		return list.toArray(new double[list.size()][]);
	}
}
