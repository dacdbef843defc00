package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public abstract class RouteOverlayBase extends NavigationScreen
	implements PacketHandler {
  private static final String textPrefix = LocationReporter.getString(22);
  private static final String dirtoAction = LocationReporter.getString(253);
  private static final String nearbyAction = LocationReporter.getString(431);
  private static final String streetViewAction = LocationReporter.getString(503);
  private static final String shareAction = LocationReporter.getString(451);
  public static final String multiPlaceAction = LocationReporter.getString(282);
  public static final String searchPrefix = LocationReporter.getString(284);
  public static final String singlePlaceAction = LocationReporter.getString(283);
  public static final String emptyPlaceAction = LocationReporter.getString(285);
  public static final String routeAction = LocationReporter.getString(286);
  public static final String fallbackAction = LocationReporter.getString(287);
  public static final String itemPrefix = LocationReporter.getString(281);
  public static final String transitAction = LocationReporter.getString(277);
  public static final String walkAction = LocationReporter.getString(559);
  private LocationReporter resourceLoader = LocationReporter.getInstance();
  public final String homeAction = LocationReporter.getString(428);
  public final String modeAction =
	  LocationReporter.useAltText() ? LocationReporter.getString(546) :
						  LocationReporter.getString(403);
  public final String altModeAction =
	  !LocationReporter.useAltText() ? LocationReporter.getString(402) :
						   LocationReporter.getString(545);
  public final String optionAction =
	  !LocationReporter.useAltText() ? LocationReporter.getString(405) :
						   LocationReporter.getString(547);
  public final String modifySearchAction =
	  LocationReporter.useAltText() ? LocationReporter.getString(544) :
						  LocationReporter.getString(307);
  public final String smsAction = LocationReporter.getString(465);
  public final String reportAction = LocationReporter.getString(399);
  private final String navigationPrefix = LocationReporter.getString(512);

  public RouteOverlayBase(
	  NavigationController appctx, MapService map,
	  LocationReporter rl, TrafficService listener) {
	super(appctx, map, rl, listener);
  }

  private static void appendNonEmpty(String s, StringBuffer sb) {
	if (!StringUtil.isEmpty(s))
	  sb.append("\n").append(s);
  }

  /**
   * Splits url into its parts
   *
   * @param s input url
   * @return array with: url,hostname,description
   */
  public static String[] splitUrl(String s) {
	String[] rv = new String[3];
	int index = s.indexOf("http://");
	if (index == -1)
	  index = s.indexOf("https://");
	if (index != -1) {
	  s = s.substring(index);
	  int cut;
	  if (s.indexOf(' ') != -1)
		cut = s.indexOf(' ');
	  else
		cut = s.length();
	  rv[0] = s.substring(0, cut);
	  rv[1] = rv[0].substring(rv[0].indexOf("//") + 2);
	  if (rv[1].indexOf('/') != -1)
		rv[1] = rv[1].substring(0, rv[1].indexOf('/'));
	  if (cut != s.length())
		rv[2] = s.substring(cut + 1);
	}
	return rv;
  }

  @Override
  public void ensureTimerEvent() {
	Codec ri = ((Codec) getCurrentItem());
	int list_selection = 0;
	StringBuffer debug = new StringBuffer();
	int sel[] = new int[]{
		-1, -1, -1
	};
	if (activeLayer != null && state.readByte() == 2) {
	  list_selection = ((ScrollList) activeLayer).selectedIndex;
	  Vector items = ((ScrollList) activeLayer).copyItems();
	  for (int i = 0; i < items.size(); i++) {
		ComponentGroup item = (ComponentGroup)
			((ScreenGraphics) items.elementAt(i)).item;
		sel[i] = item.indexOfChild(item.getActiveChild());
	  }
	}
	TextRenderer tabFont = TextStyles.createPlainBorderStyle(false);
	int width = screenMetrics.getAvailableWidth(false);
	if (LocationReporter.hasSideBar()) width -= screenMetrics.getSideBarWidth();
	ScrollList list = new ScrollList(
		App.listX, App.listY,
		screenMetrics.getListHeight(),
		width, tabFont, false);
	if (ri.isSponsored())
	  list.setOutlineColors(routeColors);
	Vector groups = new Vector();
	ScrollPanel warnings = App.createPanel((OutlineBox) list);
	FontProvider fonts = resourceLoader.getRenderer();
	TextRenderer labelFont1 = TextStyles.createPlainBorderStyle(false);
	TextRenderer labelFont2 = TextStyles.createGrayStyle(false);
	if (ri.isSponsored())
	  createLabel(labelFont1, LocationReporter.getString(476), warnings);
	BoxLayout srcpanel = new BoxLayout(true, 5);
	ImageBuffer tempImgBuffer = null;
	if (ri.isSponsored()) tempImgBuffer = ri.logo;
	int src = DetailScreen.widthOf(warnings);
	if (tempImgBuffer != null) {
	  srcpanel.addChild(new Content(0, 0, tempImgBuffer));
	  src -= tempImgBuffer.width() + 5;
	}
	String placeName = ri.getTitle();
	TextRenderer srcFont = fonts.createMetrics(
		2,
		true, false, 0xff000000, true);
	createLabelIn(srcFont, placeName, srcpanel, src);
	warnings.addChild(srcpanel);
	if (ri.isSponsored()) {
	  createLabel(labelFont1, ri.getCaption() + " " + ri.getSubcaption(), warnings);
	  addPanel(warnings);
	}
	if (!placeName.equals(ri.getAddressLine1()))
	  createLabel(labelFont1, ri.getAddressLine1(), warnings);
	if (!placeName.equals(ri.getAddressLine2()) ||
		!StringUtil.isEmpty(ri.getAddressLine1()))
	  createLabel(labelFont1, ri.getAddressLine2(), warnings);
	if (ri.isCustom()) {
	  String name = ri.getSubtitle();
	  if (!StringUtil.isEmpty(name))
		createLabel(labelFont1, name, warnings);
	  String desc = ri.getDescription();
	  if (!StringUtil.isEmpty(desc)) {
		if (!placeName.equals(desc))
		  createLabel(labelFont1, desc, warnings);
	  }
	  createLabel(labelFont2, routeAction, warnings);
	}
	if (ri.isWalking()) {
	  createLabel(labelFont2, walkAction, warnings);
	}
	if (ri.isTransit()) {
	  createLabel(labelFont2, transitAction, warnings);
	}
	if (ri.hasReviews())
	  createLabel(labelFont1, ri.getReviewSummary(), warnings);
	Widget scrollToVisible = addMarkers(ri, warnings);
	if (scrollToVisible != null)
	  if (warnings.fitChildIntoView(scrollToVisible))
		warnings.selectChild(scrollToVisible);
	if (sel[0] != -1)
	  warnings.selectChild(warnings.getChild(sel[0]));
	String name;
	if (ri.isSponsored() && ri.getPoint() == null) {
	  name = LocationReporter.getString(59);
	  debug.append('d');
	} else {
	  name = LocationReporter.getString(2);
	  debug.append('a');
	}
	groups.addElement(new ScreenGraphics(
		warnings,
		name,
		tabFont));
	if (ri.hasDetailsTab()) {
	  ScrollPanel pane;
	  if (ri.isCustom()) {
		pane = App.createPanel((OutlineBox) list);
		String boxes = ri.getInfoHtml();
		String titles = ri.getInfoTitles();
		String footer = ri.getInfoFooter();
		if (!StringUtil.isEmpty(boxes) ||
			!StringUtil.isEmpty(titles) ||
			!StringUtil.isEmpty(footer)) {
		  if (!boxes.toLowerCase().startsWith("http://")) {
			if (boxes.startsWith("<?xml")) {
			  HtmlPage layoutHtmlPage = new HtmlPage(
				  pane.getViewportSpan(), this, null, pane, false);
			  try {
				boolean valid = false;
				long a = System.currentTimeMillis();
				layoutHtmlPage.loadDocument(new ByteArrayInputStream(
					boxes.getBytes("UTF-8")), "UTF-8");
				Log2.event((short) 22, "html", "" + (System.currentTimeMillis() - a));
				if (layoutHtmlPage.getChildCount() == 1) {
				  Widget childItem = layoutHtmlPage.getChild(0);
				  if (childItem instanceof ComponentGroup) {
					ComponentGroup cg = (ComponentGroup) childItem;
					if (cg.getChildCount() == 1 &&
						cg.getChild(0) instanceof Content)
					  valid =
						  ((Content) cg.getChild(0)).isBlank();
				  }
				}
				if (!valid) {
				  pane.addChild(layoutHtmlPage);
				}
			  } catch (IOException e) {
				Log2.error("HTML", e);
			  }
			} else {
			  createLabel(labelFont, boxes, pane);
			}
		  } else {
			String arg[] = splitUrl(boxes);
			addLink(arg[1], arg[0], pane);
			if (!StringUtil.isEmpty(arg[2])) {
			  createLabel(labelFont, arg[2], pane);
			}
		  }
		  if ((!StringUtil.isEmpty(titles) ||
			  !StringUtil.isEmpty(footer)) &&
			  pane.getChildCount() > 0)
			addPanel(pane);
		  if (!StringUtil.isEmpty(titles))
			createLabel(
				boxFont,
				StringUtil.format(itemPrefix, titles),
				pane);
		  if (!StringUtil.isEmpty(footer))
			createLabel(boxFont, footer, pane);
		}
		debug.append('k');
	  } else {
		pane = App.createPanel((OutlineBox) list);
		String images = ri.getWebsite();
		if (!StringUtil.isEmpty(images)) {
		  addLink(Codec.linkTitle(images), images, pane);
		}
		addLink(ri.getSourceName(), ri.getSourceUrl(), pane);
		Settings2[] atoms = ri.getAttributeGroups();
		for (int a = 0; a < atoms.length; a++) {
		  Settings2 atom = atoms[a];
		  Hashtable eventAttr = atom.values;
		  String[] order = atom.keys;
		  for (int i = 0; i < order.length; i++) {
		    String label  = order[i];
		    String target = (String) eventAttr.get(label);
		    if (target.equals(images))
		      continue;
		    if (!target.startsWith("http://")) {
		      TextRenderer[] styles = {titleFont, labelFont};
		      String[] strings = {label + ": ", target};
		      Widget widget = new TextBlockLayout(
		          4, 0, DetailScreen.widthOf(pane), styles, strings);
		      widget.focusable = true;
		      pane.addChild(widget);
		    } else {
		      addLink(label, target, pane);
		    }
		  }
		  addLink(atom.label, atom.target, pane);
		}
		debug.append('b');
	  }
	  if (sel[1] != -1)
		pane.selectChild(
			pane.getChild(sel[1]));
	  else
		pane.showAt(2);
	  groups.addElement(new ScreenGraphics(
		  pane,
		  LocationReporter.getString(59),
		  tabFont));
	}
	ScrollPanel reviews2 = null;
	if (Settings2.reviewsEnabled()) {
	  if (ri.hasReviews() || ri.getReviewCount() > 0) {
		Message2 packet = ri.message.getMessage(118);
		reviews2 = App.createPanel((OutlineBox) list);
		int density = packet.getInt(4);
		int fh = labelFont.stringWidth(StringUtil.format(
			LocationReporter.getString(343),
			new String[]{"8"}));
		if (packet.has(5)) {
		  int maxCount = 0;
		  int maxWidth = 0;
		  for (int i = 4; i >= 0; i--) {
			int count = packet.getIntAt(5, i);
			maxCount = Math.max(maxCount, count);
			maxWidth = Math.max(maxWidth, labelFont.stringWidth(count + ""));
		  }
		  if (maxCount > 0) {
			for (int i = 4 ; i >= 0; i--) {
			  int count = packet.getIntAt(5, i);
			  String levelStr = i != 0 ? StringUtil.format(LocationReporter.getString(343), new String[]{(i + 1) + ""}) : LocationReporter.getString(348);
			  reviews2.addChild(new ProgressBar(
				  Math.min(240, DetailScreen.widthOf(reviews2)),
				  labelFont,
				  Math.max(1, 1),
				  fh,
				  maxWidth,
				  levelStr, count + "",
				  (count * 100) / maxCount));
			}
		  }
		}
		if (packet.has(6)) {
		  reviews2.addChild(new DividerWidget(0, 0, 0, true, -1, labelFont.getLineHeight() / 4));
		  addText(StringUtil.format(LocationReporter.getString(379), packet.getString(6)), reviews2);
		  reviews2.addChild(new DividerWidget(0, 0, 0, true, -1, labelFont.getLineHeight() / 4));
		}
		if (density > 0 && ri.message.has(119))
		  addLink(
			  StringUtil.format(LocationReporter.getString(383), Integer.toString(density)),
			  "/reviews.html?cid=" + ri.getPoint().x + "," + ri.getPoint().y + "," + ri.getCid(),
			  reviews2);
	  }
	}
	if (reviews2 != null ) {
	  groups.addElement(new ScreenGraphics(
		reviews2,
		LocationReporter.getString(409),
		tabFont));
	  debug.append('r');
	}
	list.setItems(groups);
	list.setSelected(list_selection);
	if (App.needsTabLinks(list))
	  for (int i = 0; i < groups.size(); i++) {
		ScrollPanel sp_i = (ScrollPanel) ((ScreenGraphics) groups.elementAt(i)).item;
		addInputFieldAt(this.navigationPrefix + " " + '»', sp_i, 4);
	  }
	Log2.event((short) 5, "c",
		   debug.toString());
	this.activeLayer = list;
	activeRoute = warnings;
  }

  public final Codec computeMiddleX() {
	return ((Codec) getCurrentItem());
  }

  public boolean refreshRoute() {
	return false;
  }

  public final boolean isPhoneLink() {
	if (state.readByte() == 2) {
	  String url = getLocation();
	  if (url != null) {
		if (url.startsWith("tel:"))
		  return true;
	  }
	}
	return false;
  }

  public final boolean isSearchable() {
	Codec info = (Codec) getCurrentItem();
	return info != null && !info.readOnly &&
		info.layer != 6 &&
		!info.isTemporary();
  }

  /**
   * Returns the action for the focused item, interpreting special
   * labels, or null.
   */
  @Override
  public final String getLocation() {
	String location = null;
	ScrollPanel activeRoute =
		(ScrollPanel) activeLayer.getContent();
	Widget current =
		activeRoute.getRootTarget();
	if (current instanceof ClippedTextItem)
	  location = ((ClippedTextItem) current).fullText;
	else if (current instanceof WrappedLabel) {
	  String focusLabel = ((WrappedLabel) current).getText();
	  Codec info = computeMiddleX();
	  String phone = info.getPhoneText();
	  if (!StringUtil.isEmpty(phone) && focusLabel.indexOf(phone) != -1)
		location = "tel:" + info.getPhoneNumber();
	  else if (focusLabel.equals(dirtoAction)) {
		String[] dirtoParams = info.getDirectionsParams();
		StringBuffer buffer = new StringBuffer();
		buffer.append("dirto:");
		buffer.append(dirtoParams[0]);
		buffer.append('\u0003');
		buffer.append(dirtoParams[1]);
		buffer.append('\u0003');
		String g2 = info.getTitle();
		if (!StringUtil.isEmpty(g2))
		  buffer.append(g2);
		buffer.append('\u0003');
		boolean e = refreshRoute();
		final int character = 3;
		buffer.append(e ? "1" : "0");
		buffer.append((char) character);
		if (!StringUtil.isEmpty(info.getPanoId()))
		  buffer.append(info.getPanoId());
		location = buffer.toString();
	  } else if (focusLabel.equals(computeCenterX()))
		location = "favorite:";
	  else if (focusLabel.equals(nearbyAction))
		location = "nearby:";
	  else if (!StringUtil.isEmpty(computeBottomY()) &&
		  focusLabel.equals(computeBottomY()))
		return refreshAll() ? null : null;
	  else if (!StringUtil.isEmpty(clearState()) &&
		  focusLabel.equals(clearState()))
		return activateListeners() ? null : null;
	  else if (focusLabel.indexOf(this.navigationPrefix) != -1) {
		if (activeLayer != null && activeLayer instanceof ScrollList) {
		  ScrollList asl = (ScrollList) activeLayer;
		  asl.setSelected((asl.selectedIndex + 1) % asl.copyItems().size());
		}
	  } else if (focusLabel.equals(modifySearchAction))
		location = "modifysearch:" + state.readByte();
	  else if (focusLabel.equals(smsAction))
		location = "sendsms:" + info.getPhoneNumber() + new StringBuffer().append("[").append(info.getTitle()).append("]").toString();
	  else if (focusLabel.equals(this.streetViewAction)) {
		int layer = ((Codec) getCurrentItem()).layer;
		Settings2.trackLayer(layer);
		location = "streetview_panoid:" + info.getPanoId() + '\u0003' + info.getPoint().toString();
	  }
	  else if (focusLabel.equals(this.shareAction)) {
		StringBuffer text = new StringBuffer();
		text.append(info.getTitle());
		RouteOverlayBase.appendNonEmpty(info.getAddressLine1(), text);
		RouteOverlayBase.appendNonEmpty(info.getAddressLine2(), text);
		RouteOverlayBase.appendNonEmpty(info.getPhoneNumber(), text);
		RouteOverlayBase.appendNonEmpty(info.getShareUrl(), text);
		location = Codec.mailtoUrl((String[]) null, info.getTitle(), text.toString());
	  }
	  else if (info.hasKml() &&
		  (focusLabel.indexOf(searchPrefix) != -1 ||
			  (!StringUtil.isEmpty(info.getKmlTitle()) &&
			  focusLabel.indexOf(info.getKmlTitle()) != -1))) {
		Log2.event((short) 2, "kml");
		hasAlternates();
		String selectedKmlLayerName = info.getKmlUrl();
		location = "kmlload:" + selectedKmlLayerName;
	  }
	}
	return location;
  }

  @Override
  public final void onMessage(
	  HtmlPage page,
	  int type, String name, int phase,
	  byte[] buf) {
	switch (phase) {
	case 1:
	  host.pageTitle = name;
	  return;
	case 2: // Image
	  boolean sent = false;
	  final DateEditor[] images =
		  ((Codec) getCurrentItem()).getComponents();
	  for (int i = 0; i < images.length; i++) {
		if (images[i].label.equals(name)) {
		  byte[] image = images[i].data;
		  if (image != null && image.length > 0) {
			page.bindValue(name,
				resourceLoader.getConfig().decodeImage(image, 0, image.length));
			sent = true;
		  }
		  break;
		}
	  }
	  if (!sent) {
		LocationReporter loader =
			new LocationReporter(
				page,
				name, phase);
		MapService.getInstance().enqueue(loader);
	  }
	  return;
	}
  }

  public boolean activateListeners() {
	return false;
  }

  public boolean refreshAll() {
	return false;
  }

  public String clearState() { return null; }

  public String computeBottomY() { return null; }

  public final Widget addMarkers(
	  Codec info, ScrollPanel warnings) {
	Widget itemToShow = null;
	HasIcon pl = info.geometry;
	if (isNonTouchDevice() && pl != null)
	  addInputFieldAt(this.homeAction, warnings, 4)
		  .setNormalColor(-5636096, -5636096);
	Widget searchWidget = null;
	if (info.getPhoneText() != null && info.getPhoneText().length() > 0) {
	  String telStr = StringUtil.format(textPrefix, info.getPhoneText());
	  searchWidget = addInputFieldAt(telStr, warnings, 4);
	}
	createMarker(info, warnings, 4);
	if (info.isSponsored() && !StringUtil.isEmpty(info.getSponsorUrl()) &&
		!StringUtil.isEmpty(info.getSponsorLinkText()))
	  itemToShow = addLink(info.getSponsorLinkText(), info.getSponsorUrl(), warnings);
	if (pl != null && Settings2.directionsEnabled()) {
	  addInputFieldAt(this.dirtoAction, warnings, 4);
	}
	if (info.getPanoId() != null) {
	  addInputFieldAt(this.streetViewAction, warnings, 4);
	}
	addInputFieldAt(this.smsAction, warnings, 4);
	if (pl != null) {
	  int level = pl.getLevel();
	  if (level == 1 || level == 4) {
	    if (!info.isFavorite())
	      addInputFieldAt(computeCenterX(), warnings, 4);
	  }
	  if (!info.isNearbyResult() && !info.isSponsored() && !info.isCustom())
	    addInputFieldAt(this.nearbyAction, warnings, 4);
	}
	if (info.hasKml() && !StringUtil.isEmpty(info.getKmlUrl())) {
	  String layer = info.getKmlTitle();
	  int length = info.getKmlCount();
	  if (length != 1) {
	    if (length > 0) {
	      String content = length + "";
	      if (!StringUtil.isEmpty(layer))
		addInputFieldAt(
			StringUtil.format(
				RouteOverlayBase.multiPlaceAction,
				layer, content),
			warnings, 4);
	      else
		addInputFieldAt(
			StringUtil.format(
				RouteOverlayBase.searchPrefix,
				content), warnings, 4);
	    } else {
	      if (!StringUtil.isEmpty(layer)) {
		addInputFieldAt(
			StringUtil.format(
				RouteOverlayBase.singlePlaceAction,
				layer),
			warnings, 4);
	      } else {
		addInputFieldAt(
			RouteOverlayBase.emptyPlaceAction, warnings,
			4);
	      }
	    }
	  }
	}
	if (info.isSearchResult() || info.layer == 2)
	  if (isSearchable())
	addInputFieldAt(
		this.modifySearchAction, warnings,
		4).setMnemonic('9', true);
	Waypoint[] incidents = Settings2.current().waypoints;
	if (searchWidget == null) {
	  if (itemToShow == null)
		searchWidget = DetailScreen.findNthSelectable((ComponentGroup) warnings, 0);
	  else
		searchWidget = itemToShow;
	}
	return searchWidget;
  }

  /** The label of the link that keeps the shown place among the saved places ("favorite:"). */
  public String computeCenterX() { return LocationReporter.getString(84); }

  /**
   * An extension point to add custom controls.
   */
  public Widget createMarker(
	  Codec x,
	  ScrollPanel warnings, int options) {
	return null;
  }

  @Override
  public final int getWidth(LocationProvider2 item) {
	return ((Codec) item).getWidth();
  }

  @Override
  public final int getHeight(LocationProvider2 item) {
	return ((Codec) item).getHeight();
  }

  @Override
  public void stopSession() {
	// intentionally empty
  }

  @Override
  public void handleRedirect() {
	String loc = getActiveLabel();
	if (!this.homeAction.equals(loc)) {
	  super.handleRedirect();
	  return;
	}
	stepBack();
	refreshState();
  }

  public final ScrollBar buildRouteFor(String viewEntry) {
	int index = state.getPosition();
	Codec info = (Codec) state.getBlock(index);
	Settings2 atom = new Settings2(5);
	String biw = info.getTitle();
	int line = 0;
	if (info.isSponsored()) {
	  atom.addLine(LocationReporter.getString(476), this.labelFont);
	  line = 1;
	}
	if (!StringUtil.isEmpty(biw))
	  atom.addLine(biw, titleFont);
	else
	  line = -1;
	if (info.isCustom())
	  atom.addLine(RouteOverlayBase.routeAction, boxFont);
	if (info.isWalking())
	  atom.addLine(RouteOverlayBase.walkAction, boxFont);
	if (info.isTransit())
	  atom.addLine(RouteOverlayBase.transitAction, boxFont);
	atom.addLine(viewEntry, this.labelFont);
	return screenMetrics.buildHeader(atom, line);
  }

  public boolean hasAlternates() { return false; }

}
