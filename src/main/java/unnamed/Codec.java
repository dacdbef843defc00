package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public final class Codec extends Node implements LocationProvider2 {
    public Message2 message;

    private Hashtable flags;
    public HasIcon geometry;
    public boolean enabled;
    public byte type;
    public ImageBuffer details;

    public Codec(HasIcon geometry, String text, byte type) {
        this(geometry, text, null, null, null, type);
    }

    public Codec(HasIcon geometry, String text, String primaryName, String secondaryName, String note, byte type) {
        this(geometry, text, primaryName, secondaryName, note, type, null, null, null, new Settings2[0]);
    }

    public Codec(HasIcon geometry, String text, String primaryName, String secondaryName, String note, byte type, String alias, String suffix, String notes, Settings2[] attrs) {
        message = new Message2(MessageType.NODE);
        message.setString(2, nullToEmpty(text));
        setGeometry(geometry);
        message.addString(4, nullToEmpty(primaryName));
        message.addString(4, nullToEmpty(secondaryName));
        message.setString(11, nullToEmpty(note));
        if (!StringUtil.isEmpty(alias)) {
            Message2 alias2 = new Message2(null);
            alias2.setString(19, alias);
            message.addMessage(18, alias2);
        }
        if (!StringUtil.isEmpty(suffix)) {
            message.setString(23, suffix);
        }
        if (!StringUtil.isEmpty(notes)) {
            message.setString(24, notes);
        }
        // map the node type to the level stored in the message
        byte level = 0;
        switch (type) {
        case 1:
            level = 0;
            break;
        case 10:
            level = 1;
            break;
        case 11:
            level = 2;
            break;
        case 12:
            level = 3;
            break;
        case 2:
            level = 4;
            break;
        case 14:
            level = 6;
            break;
        case 15:
            level = 0;
            message.setBool(123, true);
            break;
        }
		message.setInt(1, level);
		message.setBool(22, type != 0);
		readDisplayFields();
		int i = 0;
        for (; i < attrs.length; i++) {
			Message2 attr = attrs[i].toMessage();
			message.addMessage(12, attr);
		}
		this.type = type;
    }


	private Codec(Message2 message)	{
		this.message = message;
		Message2 obj = message.getMessage(3);
		HasIcon geom = null;
		if (obj != null) {
		    try {
		        switch (obj.getInt(1)) {
		        case 1:
		            geom = Settings2.decodePoint(obj.getMessage(2));
		            break;
		        case 2:
		            geom = RouteOverlay.readFromMessage(obj.getMessage(3));
		            break;
		        case 3:
		            geom = PolygonShape.fromTag(obj.getMessage(7));
		            break;
		        case 4:
		            geom = Settings2.decodeCompactPoint(obj.getMessage(13));
		            break;
		        case 5:
		            geom = Settings2.decodeLegacyPoint(obj.getMessage(14));
		            break;
		        default:
		            throw new IOException("Unsupported Geometry");
		        }
		    } catch (IOException e) {
		        Log2.error("PROTO", e);
		        geom = null;
		    }
		}
		this.geometry = geom;

		// the first component with input mode 0 supplies the details
		DateEditor[] comps = getComponents();
		for (int i = 0; i < comps.length; i++) {
		    if (comps[i].inputMode != 0) {
		        continue;
		    }
		    try {
                byte[] arr = comps[i].data;
                if (arr != null)
                    this.details = LocationReporter.getInstance().getConfig()
                    .createImage(arr, 0, arr.length);
            } catch (RuntimeException e) {
                Log2.error("PROTO", e);
            }
		    break;
		}

		/*
		 * set the type
		 */
		if (message.getBool(22)) {
            switch (message.getInt(1)) {
            case 0:
                if (hasFlag(message)) {
                    type = 15;
                } else {
                    type = 1;
                }
                break;
            case 1:
                type = 10;
                break;
            case 2: // FALL-THROUGH
            case 5:
                type = 11;
                break;
            case 3:
                type = 12;
                break;
            case 4:
                type = 2;
                break;
            case 6:
                type = 14;
                break;
            default:
                type = 1;
            }
        } else {
            type = 0;
        }
        readDisplayFields();
	}

    private static boolean hasFlag(Message2 node) {
        return node.has(123) && node.getBool(123);
    }

	public final boolean hasExtension() {
	    return hasFlag(message);
	}

	private Message2 getOrCreateExtension() {
	    if (!message.has(90)) {
            Message2 e = new Message2(null);
            message.setMessage(90, e);
        }
        Message2 e = message.getMessage(90);

        if (!e.has(94)) {
            e.setMessage(94, new Message2(null));
        }

        return e.getMessage(94);
	}

	private Message2 findExtension() {
	    Message2 s = null;
		if (message != null) {
            if (message.has(90)) {
                s = (this.message.getMessage(90));
            }
        }

		if (s != null) {
		    if (s.has(94)) {
		        Message2 e = s.getMessage(94);
		        return e;
		    }
		}

		return null;
	}

	/**
	 * @return the location text and the joined primary and secondary names
	 */
	public final String[] toPair() {
	    return new String[]{getLocation().toString(), getNameKey()};
	}

	public static Codec fromMessage(Message2 node) {
		return new Codec(node);
	}

    /**
     * Reads a length-prefixed message; a negative length marks a compressed body.
     */
    public static Message2 readMessage(CharMap schema, DataInput input) {
        try {
            Message2 message = new Message2(schema);
            int length = input.readInt();
            InputStream stream = new LimitedInputStream((InputStream) input, Math.abs(length));
            if (length < 0) {
                stream = new CompressedInputStream(stream);
            }
            message.parse(stream);
            if (stream.read() != -1) {
                throw new IOException();
            }
            return message;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads a node stored in the oldest record format.
     */
    public static Codec readLegacy(DataInput input) throws IOException {
        String text = input.readUTF();
        GeoPoint2 location = GeoPoint2.read(input);
        String primaryName = input.readUTF();
        String secondaryName = input.readUTF();
        String note = input.readUTF();
        input.readByte();
        input.readUTF();
        input.readUTF();
        Codec node = new Codec(location, text, primaryName, secondaryName, note, (byte) 1);
        node.type = 6;
        return node;
    }

    /**
     * Reads a node in the record format of the given version.
     */
    public static Codec read(DataInput input, short version) throws IOException {
        Codec node;
        if (version != 1025) {
            if (version == 1026) {
                String text = input.readUTF();
                HasIcon geom;
                switch (input.readByte()) {
                    case 1:
                        geom = GeoPoint2.read(input);
                        break;
                    case 2:
                        geom = RouteOverlay.readLine(input);
                        break;
                    case 3:
                        geom = PolygonShape.readFrom2(input);
                        break;
                    case 4:
                        geom = Settings2.readCompactPoint(input);
                        break;
                    default:
                        throw new IOException("Unsupported Geometry");
                }
                String primaryName = input.readUTF();
                String secondaryName = input.readUTF();
                input.readUTF();
                input.readUTF();
                input.readUTF();
                input.readUTF();
                input.readUTF();
                String note = input.readUTF();
                byte nodeType = input.readByte();
                if (nodeType == 8 || nodeType == 9) {
                    nodeType = 1;
                }
                String alias = input.readUTF();
                String suffix = input.readUTF();
                String notes = input.readUTF();
                int count;
                int attrCount = count = input.readUnsignedShort();
                Settings2[] attrs = new Settings2[count];
                for (int i = 0; i < attrCount; i++) {
                    String attrKey = input.readUTF();
                    String attrValue = input.readUTF();
                    int entryCount = input.readUnsignedShort();
                    Hashtable entries = new Hashtable<>();
                    String[] keys = new String[entryCount];
                    for (int j = 0; j < entryCount; j++) {
                        entries.put(keys[j] = input.readUTF(), input.readUTF());
                    }
                    attrs[i] = new Settings2(attrKey, attrValue, entries, keys);
                }
                if (nodeType == 12) {
                    input.readUTF();
                    input.readUTF();
                    input.readUTF();
                    int length = input.readInt();
                    if (length > 0) {
                        input.readFully(new byte[length]);
                    }
                }
                node = new Codec(geom, text, primaryName, secondaryName, note, nodeType, alias, suffix, notes, attrs);
            } else {
                Message2 message = new Message2(MessageType.NODE);
                int length = input.readInt();
                message.parseLimited((InputStream) input, length);
                node = fromMessage(message);
            }
        } else {
            GeoPoint2 location = GeoPoint2.read(input);
            input.readUTF();
            input.readUTF();
            String details = input.readUTF();
            byte nodeType = input.readByte();
            String marker = StringUtil.format(LocationReporter.getString(22), "");
            int markerIndex = details.indexOf(marker);
            String note;
            if (markerIndex != -1) {
                int start = marker.length() + markerIndex;
                note = details.substring(start, details.indexOf(31, start) - 1);
            } else {
                note = "";
            }
            int dirIndex = details.indexOf("dirto:");
            String names;
            if (dirIndex != -1) {
                int start = dirIndex + "dirto:".length();
                names = details.substring(start, details.indexOf(31, start));
            } else {
                names = "";
            }
            String secondaryName = null;
            int separator = names.indexOf(", ");
            String primaryName;
            if (separator != -1) {
                primaryName = names.substring(0, separator);
                separator += 2;
                secondaryName = names.substring(separator);
            } else {
                primaryName = names;
            }
            node = new Codec(location, "", primaryName, secondaryName, note, nodeType);
            if (node.type >= 8) {
                input.readUTF();
                input.readByte();
                input.readByte();
                input.readByte();
                input.readByte();
            }
        }
        return node;
    }

	// begin from node
	@Override
	public final GeoPoint2 getLocation() {
	    HasIcon geometry = this.geometry;
	    if (geometry != null) {
	        return geometry.getIcon();
	    }
	    return null;
	}

	public final String getBreadcrumb() {
	    String breadcrumb = null;
	    if (message.has(90)) {
	        Message2 ex = message.getMessage(90);
	        StringBuffer buf = new StringBuffer();
	        int count = ex.getCount(91);
	        if (count > 0) {
	            for (int i = 0; i < count; i++) {
	                buf.append(ex.getIndexedString(91, i));
	                if (i != count - 1) {
	                    buf.append(" > ");
	                }
	            }
	        }
	        breadcrumb = buf.toString();
	    }
	    return breadcrumb;
	}

    public final boolean hasDetails() {
        return details != null;
    }

	public final int getLevel() {
	    if (details == null) {
	        return App.getInstance().getDefaultWidth(type);
        }
		return details.width();
	}

	@Override
	public final int getPosition() {
	    if (details != null) {
	        return details.height();
        }
	    return App.getInstance().getDefaultHeight(type);
    }

    /**
     * @return the primary name, or the city when there is none
     */
    public final String getPreferredName() {
        return !StringUtil.isEmpty(getPrimaryName()) ? getPrimaryName() : getCity();
    }

	/**
	 * @return the host part of the display name, or of the extension address
	 * when the display name is a Google Maps link
	 */
	public final String getAddressHost() {
	    String addresses = getDisplayName();
	    String notes = getVisibleAddress();
	    String mainAddress = null;
	    if (isGoogleMapsUrl(addresses) && !StringUtil.isEmpty(notes)) {
		    mainAddress = hostOf(notes);
		} else {
		    mainAddress = hostOf(addresses);
		}
		return mainAddress;
	}

    /**
     * @return the stored text, or a name chosen from the node's fields
     */
	@Override
	public final String getText() {
	    String text = !message.has(2) ? "" : message.getString(2);
	    if (StringUtil.isEmpty(text)) {
	        if (isSpecial()) {
	            text = getPreferredName();
	        } else {
	            text = getPrimaryName();
	            String sec = getSecondaryName();
	            if (!LocationReporter.supportsBackground() ? text.equals("") : !sec.equals("")) {
	                text = sec;
	            }
	        }
	    }
		return text;
	}

	public final boolean isTypeZero() {
		return this.message.getInt(1) == 0;
	}

	public final boolean isTypeSix() {
        return this.message.getInt(1) == 6;
    }

	public final boolean isTypeOne() {
        return this.message.getInt(1) == 1;
    }

    public final boolean isTypeThree() {
        return this.message.getInt(1) == 3;
    }

    public final boolean isMarked() {
        return message.has(126) && message.getBool(126);
    }

	public final boolean isTypeFive() {
        return this.message.getInt(1) == 5;
    }

    public final boolean isTypeTwo() {
        return this.message.getInt(1) == 2;
    }

	public final String getLabel2() {
	    return getDisplayName();
	}

    /**
     * @return the digits and plus signs of the address line
     */
    public final String getCleanStreet() {
        return digitsOnly(getAddressLine());
    }

    public final Settings2[] getAttributes() {
        int qty = message.getCount(12);
        Settings2[] attrs = new Settings2[qty];
        for (int i = 0; i < qty; i++) {
            attrs[i] = Settings2.fromMessage(message.getMessageAt(12, i));
        }
        return attrs;
    }

    public final DateEditor[] getComponents() {
        int qty = message.getCount(100);
        DateEditor[] attrs = new DateEditor[qty];
        for (int i = 0; i < qty; i++) {
            attrs[i] = DateEditor.fromTree(message.getMessageAt(100, i));
        }
        return attrs;
    }

    public final boolean hasRating() {
        if (message.has(118)) {
            Message2 rating = message.getMessage(118);
            if (rating.has(1)) {
                if (rating.getInt(1) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public final int getRatingCount() {
        if (message.has(118)) {
            Message2 rating = message.getMessage(118);
            if (rating.has(4)) {
                return rating.getInt(4);
            }
        }
        return 0;
    }

    /**
     * @return five star glyphs for the rating, followed by the vote count
     */
    public final String getRatingText() {
        Message2 rating = message.getMessage(118);
        StringBuffer text = new StringBuffer();
        if (rating.has(1)) {
            int count = rating.getInt(1);
            for (int i = 0; i < 5; i++) {
                text.append('\u0001');
                if (count < 750) {
                    if (count < 250) {
                        text.append('\ued21');
                    } else {
                        text.append('\ued20');
                    }
                } else {
                    text.append('\ued1f');
                }
                count -= 1000;
            }
        }

        int countOfRatings = 0;
        if (rating.has(5)) {
            for (int i = 0; i < 5; i++) {
                countOfRatings += rating.getIntAt(5, i);
            }
        }

        if (countOfRatings > 0) {
            if (text.length() > 0) {
                text.append(" - ");
            }
            if (countOfRatings != 1) {
                text.append(StringUtil.formatArgs(LocationReporter.getString(381),
                        new String[] {Integer.toString(countOfRatings)}));
            } else {
                text.append(LocationReporter.getString(382));
            }
        }
        return text.toString();
    }

    public final boolean isUnrated() {
        return (int) getLong(message, 110, 125) == 0;
    }

    public final boolean isSpecial() {
        return isTypeFive() || isTypeTwo();
    }

    /**
     * @return whether the node has any text or attributes worth showing
     */
    public final boolean hasExtraInfo() {
        if (isSpecial()) {
            if (!StringUtil.isEmpty(getSubtitle()) || !StringUtil.isEmpty(getExtensionSecondary())
                    || !StringUtil.isEmpty(getDisplayName())) {
                return true;
            }
        } else {
            if (!StringUtil.isEmpty(getDisplayName()) || !StringUtil.isEmpty(getSuffix())) {
                return true;
            }
            getAttributes();
            if (getAttributes().length > 0) {
                return true;
            }
        }
        return false;
    }

	public final String getDisplayName() {
		Message2 matchable = this.message;
		Message2 obj = null;

		String value0 = "";
		if (matchable.getCount(18) > 0) {
			obj = matchable.getMessageAt(18, 0);
			value0 = obj.getString(19);
		}

		return value0;
	}

	public final void setGeometry(HasIcon geom) {
		Message2 encoded = null;
	    if (geom != null) {
			encoded = new Message2(MessageType.GEOMETRY);
			try {
				switch (geom.getLevel()) {
				case 1:
					encoded.setInt(1, 1);
					encoded.setMessage(2, Settings2.encodePoint((GeoPoint2) geom));
					break;
				case 2:
					encoded.setInt(1, 2);
					encoded.setMessage(3, ((RouteOverlay) geom).toBytes());
					break;
				case 3:
					encoded.setInt(1, 3);
					encoded.setMessage(7, ((PolygonShape) geom).toTag());
					break;
				case 4:
					encoded.setInt(1, 4);
					encoded.setMessage(13, Settings2.encodeCompactPoint((GeoPoint2) geom));
					break;
				default:
					break;
				}
			} catch (IOException e) {
				Log2.error("PROTO", e);
			}
		}
		message.setMessage(3, encoded);
		this.geometry = geom;
	}

    public final void writeTo(DataOutput out) throws IOException {
        int limit = message.getSize();
        out.writeInt(limit);
        message.writeTo((OutputStream) out);
    }

	@Override
	public final void onTextChanged(String read) {
	    if (!StringUtil.isEmpty(read)) {
	        Message2 ex = getOrCreateExtension();
	        ex.setString(2, read);
        }
	}

	public final void addFlag(short bit) {
		if (flags == null) {
			flags = new Hashtable();
		}

		flags.put(new Short(bit), "");
	}

	public final String getSubtitle() {
	    return getString(message, 90, 93);
	}

    @Override
    public final void onSubmit(String read) {
        if (!StringUtil.isEmpty(read)) {
            Message2 ex = getOrCreateExtension();
            ex.setString(7, read);
        }
    }

	public final boolean hasFlagCode(short bit) {
		if (flags != null && flags.containsKey(new Short(bit))) {
			return true;
		}

		return false;
	}

    public static int getInt(Message2 data, int i) {
        return getIntOr(data, i, 0);
    }

    public final String getCity() {
        return getString(message, 90, 92);
    }

    public final String getRegion() {
        return getString(message, 70, 116);
    }

	@Override
	public final void setText(String read) {
        message.setString(2, read);
    }

   public final String getArea() {
      return getString(message, 70, 72);
   }

	public final void setNote(String read) {
        message.setString(11, read);
    }

	public final String getSubAddress() {
        return getString(message, 70, 71);
     }

	public final void setSpecialty(String read) {
        if (!StringUtil.isEmpty(read)) {
            Message2 ex = getOrCreateExtension();
            ex.setString(8, read);
        }
    }

    public final String getPostalCode() {
      return getString(message, 70, 115);
   }

	public final String getLabel() {
      return getString(message, 70, 73);
    }

	public final void setAlias(String read) {
	    if (!StringUtil.isEmpty(read)) {
            Message2 alias = new Message2(null);
            alias.setString(19, read);
            message.addMessage(18, alias);
        }
    }

    public final long getTimestamp() {
        return getLongValue(message, 119);
    }

	 public final String getSecondaryName() {
	    return getStringAt(4, 1, message);
     }

	 public final String getPrimaryName() {
	    return getStringAt(4, 0, message);
     }

	public final int getExtensionRating() {
	    return getInt(this.findExtension(), 9);
	}

	public final void setRating(int i) {
	    message.getMessage(110).setInt(125, i);
	}

	/**
	 * @return the primary and secondary names joined by a comma
	 */
	public final String getNameKey() {
        String entry = null;
        Message2 node = this.message;
        entry = joinNonEmpty(getStringAt(4, 0, node), getStringAt(4, 1, node));
        return entry;
    }

	public final String getExtensionCategory() {
	    return getStringOr(this.findExtension(), 2);
	}

	/**
	 * @return empty string or a string
	 */
	public final String getExtensionSecondary() {
        return getStringOr(this.findExtension(), 7);
    }

	public final String getVisibleAddress() {
        return getStringOr(this.findExtension(), 8);
    }

	public final String getUrlPrimary() {
        String entry = null;
        Message2 node = this.message;
        entry = node.getString(124);
        return entry;
    }

    public final String getUrlSecondary() {
        String entry = null;
        Message2 node = this.message;
        entry = node.getString(102);
        return entry;
    }

	public final String getAddressLine() {
        return getStringOr(this.message, 11);
	}

    public final String getNote() {
        return getStringOr(this.message, 24);
    }

    public final String getSuffix() {
        return getStringOr(this.message, 23);
    }

    @Override
    public final byte getRadioType() {
        return type;
    }

   @Override
   public final String toString() {
        StringBuffer v = new StringBuffer();
        GeoPoint2 loc = getLocation();
        if (loc != null) {
           v.append(loc.toString());
        }
        v.append(":");
        v.append(getText());
        v.append(":");
        if (getPrimaryName() != null) {
            v.append(getPrimaryName());
        }
        v.append(":");
        if (getPrimaryName() != null) {
            v.append(getSecondaryName());
        }
        return v.toString();
    }

	public static String getString(Message2 root, int recordId, int itemId) {

        String s3 = "";

        try {
            s3 = getStringOr(getChild(root, recordId), itemId);
        } catch (ClassCastException e) {
        }
        return s3;
    }

	/**
	 * Resolves a possibly relative url against a base url.
	 * @param htmlUrl the base url
	 * @param url the url to resolve
	 * @return the resolved url
	 */
	public static String resolveUrl(String htmlUrl, String url) {
	    if (StringUtil.isEmpty(htmlUrl)) {
		    return url;
		}
	    if (url.indexOf(':') > 1 && url.indexOf(':') < 7) {
	        return url;
	    }
	    boolean relativeProtocol = url.startsWith("//");
	    int temp;
	    if (relativeProtocol) {
	        int idx = htmlUrl.indexOf("//");
            if (idx != -1) {
                htmlUrl = htmlUrl.substring(0, idx);
            }
            StringBuffer buff = new StringBuffer();
            buff.append(htmlUrl);
            buff.append(url);
            return buff.toString();
	    }
		boolean qmark = htmlUrl.indexOf('#') != -1 || htmlUrl.indexOf('?') != -1;
		if (qmark) {
			int i = htmlUrl.indexOf('#');
			int j = htmlUrl.indexOf('?');
			if (i != -1 && j != -1) {
				j = Math.min(i, j);
			} else if (i != -1) {
				j = i;
			}
			htmlUrl = htmlUrl.substring(0, j);
		}
		int idx = htmlUrl.indexOf(':');

		if (url.startsWith("/")) {
			idx += 3;
			int j = htmlUrl.indexOf('/', idx);
			if (j != -1) {
				htmlUrl = htmlUrl.substring(0, j);
			}

			StringBuffer buff = new StringBuffer();
            buff.append(htmlUrl);
            buff.append(url);
            return buff.toString();
		}
		int j = htmlUrl.lastIndexOf('/');
		temp = idx + 2;
		if (j <= temp) {
			StringBuffer sb = new StringBuffer();
			sb.append(htmlUrl);
			sb.append('/');
			sb.append(url);
			return sb.toString();
		}
		htmlUrl = htmlUrl.substring(0, j + 1);
		return htmlUrl + url;
	}

	/**
	 * convert a string into UTF-8 bytes
	 * @param in
	 * @return
	 */
	public static byte[] toUtf8Bytes(String in) {
		int needed = writeUtf8(in, null, 0);
		byte[] dest = new byte[needed];
		writeUtf8(in, dest, 0);
		return dest;
	}

    /**
     * @param data
     * @param recordId
     * @return the string value, or an empty string if the field is missing
     *      or not a String value
     */
    public static String getStringOr(Message2 data, int recordId) {
        try {
            if (data != null) {
                if (data.has(recordId)) {
                    return data.getString(recordId);
                }
            }
        } catch (ClassCastException e) {
        }
        return "";
    }

	/**
	 * Encodes a string as UTF-8.
	 * @param src
	 * @param dst byte array to fill or null to only calculate byte count
	 * @param start starting position
	 * @return the position after the last encoded byte
	 */
	public static int writeUtf8(final String src, byte[] dst, int start) {
		final int len = src.length();
		for (int i = 0; i < len; ++i) {
			char c = src.charAt(i);
			char c2;
			int cp;
			if (c >= 0xD800 && c <= 0xDFFF && i + 1 < len
					&& (((c2 = src.charAt(i + 1)) & 0xFC00) ^ (c & 0xFC00)) == 0x400) {
				i++;
				if ((c2 & 0xFC00) == 0xD800) {
					char tc = c;
					c = c2;
					c2 = tc;
				}
				// combine the surrogate pair into one code point
				cp = 0x10000 + ((c2 & 0x03FF) | ((c & 0x03FF) << 10));
			} else {
				cp = c;
			}
			if (cp <= 0x7F) {
				if (dst != null) {
					dst[start] = (byte) (cp & 0xFF);
				}
				start++;
			} else if (cp <= 0x7FF) {
				if (dst != null) {
					dst[start] = (byte) (0xC0 | ((cp >> 6) & 0xFF));
					dst[start + 1] = (byte) (0x80 | (cp & 0x3F));
				}
				start += 2;
			} else if (cp <= 0xFFFF) {
				if (dst != null) {
					dst[start] = (byte) (0xE0 | ((cp >> 12) & 0xFF));
					dst[start + 1] = (byte) (0x80 | ((cp >> 6) & 0x3F));
					dst[start + 2] = (byte) (0x80 | (cp & 0x3F));
				}
				start += 3;
			} else {
				if (dst != null) {
					dst[start] = (byte) (0xF0 | ((cp >> 18) & 0xFF));
					dst[start + 1] = (byte) (0x80 | ((cp >> 12) & 0x3F));
					dst[start + 2] = (byte) (0x80 | ((cp >> 6) & 0x3F));
					dst[start + 3] = (byte) (0x80 | (cp & 0x3F));
				}
				start += 4;
			}
		}
		return start;
	}

	/**
	 * Reads the whole stream and closes it.
	 *
	 * @param inputStream <code>InputStream</code> to read.
	 * @return the bytes read
	 */
	public static byte[] readAllBytes(InputStream inputStream) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(32);

			try {

				byte[] temp = new byte[512];
				while (true) {
					int i = inputStream.read(temp);
					if (i == -1) {
						break;
					}
					bytes.write(temp, 0, i);
				}
			} finally {
				closeQuietly(bytes);
			}

			return bytes.toByteArray();
		} finally {
			closeQuietly(inputStream);
		}
	}

	private static void closeQuietly(OutputStream b) {
		try {
            b.close();
		} catch (IOException e) {
		}
	}

	public static void closeQuietly(InputStream b) {
		if (b != null) {
			try {
                b.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * @return the host part of an address, without a leading http:// and
	 * anything from the first '/', '#' or '?'
	 */
	public static String hostOf(String addr) {
		if (StringUtil.isEmpty(addr)) {
			return "";
		}
		if (addr.toLowerCase().startsWith("http://")) {
			addr = addr.substring("http://".length());
		}

		final char[] skip = {
		    '/', '#', '?'
		        };

		for (int i = 0; i < skip.length; i++) {
			int idx = addr.indexOf(skip[i]);
			if (idx != -1) {
				addr = addr.substring(0, idx);
			}
		}
		return addr;
	}

    public static boolean isGoogleMapsUrl(String msg)
    {
        boolean yes = !StringUtil.isEmpty(msg);
        if (yes) {
            final int idx1 = msg.indexOf(".google.");
            yes = idx1 < 15 && msg.indexOf("/gmf/") != -1;
        }
        return yes;
    }

	public static String decodeUrl(String string) throws IOException {

		int len = string.length();
		byte[] bytes = new byte[len];
		try {
			int i = 0;
			for (int pos = 0; pos < len;) {
				char c = string.charAt(pos);
				switch (c) {
				case '%':
					if (string.length() < pos + 3) {
						throw new IOException("bad URL: " + string);
					}
					int v = Integer.parseInt(string.substring(pos + 1, pos + 3), 16);
					bytes[i] = (byte) v;
					pos += 2;
					i++;
					break;
				case '+':
					bytes[i] = (byte) ' ';
					i++;
					break;
				default:
					bytes[i] = (byte) c;
					i++;
					break;
				}
				pos++;
			}
			return Codec.decodeUtf8(bytes, 0, i, true);

		} catch (NumberFormatException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static String mailtoUrl(String[] targetRcpt, String subject, String body) {
		StringBuffer xurl = new StringBuffer();
		xurl.append("mailto:");
		if (targetRcpt != null) {
			for (int i = 0; i < targetRcpt.length; i++) {
				if (i > 0) {
					xurl.append(',');
				}
				xurl.append(targetRcpt[i]);
			}
		}
		String s;

		s = subject;
		if ( ! StringUtil.isEmpty(s)) {
			appendSeparated(xurl, "subject=" + encodeUrl(s));
		}
		s = body;
		if ( ! StringUtil.isEmpty(s)) {
			appendSeparated(xurl, "body=" + encodeUrl(s));
		}
		return xurl.toString();
	}

	public static String encodeUrl(String string) {
		// convert string to UTF-8
		byte[] s = Codec.toUtf8Bytes(string);
		int c;
		int max = s.length;
		StringBuffer sbuf = new StringBuffer(max);
		for (int i = 0; i < max; i++) {
			c = s[i];
			if ((65 <= c && c <= 90) || (97 <= c && c <= 122) || (48 <= c && c <= 57) || (c == ('-')) || (c == ('_')) || (c == ('.')) || (c == ('!')) || (c == ('~')) || (c == ('*')) ||
			(c == (39)) || (c == ('('))
			|| (c == (')'))

			) {

				sbuf.append((char) c);

			} else if (c == (' ')) {
				sbuf.append('+');
			} else {
				sbuf.append('%');
				sbuf.append(Codec.HEX_DIGITS[15 & (c >> 4)]);
				sbuf.append(Codec.HEX_DIGITS[15 & (c)]);
			}
		}
		return sbuf.toString();
	}

	// appends a query parameter, starting the query with '?' if there is none yet
	private static void appendSeparated(StringBuffer xurl, String msg) {
        if (msg.length() != 0) {
        	int xurlIdx = xurl.toString().indexOf('?');
            xurl.append(xurlIdx != -1 ? '&' : '?').append(msg);
        }
    }

    public static String digitsOnly(String string) {
        String digits = "";
        if (!StringUtil.isEmpty(string)) {
            StringBuffer buf = new StringBuffer(string.length());
            for (int i = 0; i < string.length(); i++) {
                final char t = string.charAt(i);
                if (Character.isDigit(t) || t == '+') {
                    buf.append(t);
                }
            }
            digits = buf.toString();
        }
        return digits;
    }

    /**
     * @param m
     * @param level the field to read
     * @return the long value, or -1 if missing or not readable
     */
    public static long getLongValue(Message2 m, int level) {
        try {
            if (m != null) {
                if (m.has(level)) {
                    return m.getLong(level);
                }
            }
        } catch (IllegalArgumentException e) {
            return -1L;
        } catch (ClassCastException e) {
        }
        return -1L;
    }

    private static final char[] HEX_DIGITS;

    static {
        HEX_DIGITS = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',
    };
    }

	/**
	 * Decodes UTF-8 bytes.
	 * @param buf
	 * @param position
	 * @param limit
	 * @param lenient if true, malformed sequences are accepted instead of rejected
	 * @return the decoded string
	 */
	public static String decodeUtf8(byte[] buf, int position, int limit, boolean lenient) {
		StringBuffer str = new StringBuffer(limit - position);

		int codePoint = 0;
		int bcount = 0;
		int rthresh = 0;
		int mask = 0;

		while (position < limit) {
			int bval = buf[position++] & 0xFF;

			if (bval <= 0x7F) {
				str.append((char) bval);

			} else if (bval >= 245) { // 0xF5 is invalid UTF8
				if (!lenient) {
					throw new IllegalArgumentException("Invalid UTF8");
				}
				str.append((char) bval);

			} else {
				rthresh = 0x80;
				bcount = 1;
				mask = 31;
				// the lead byte tells how many continuation bytes follow
				for (int bound = 0xE0; bval >= bound; bound = bound >> 1 | 0x80) {
					rthresh = rthresh << ((bcount != 1) ? 5 : 4);
					++bcount;
					mask = mask >> 1;
				}

				codePoint = mask & bval;

				for (int i = 0; i < bcount; ++i) {
					codePoint = codePoint << 6;
					if (position < limit) {
						// check high bits of next byte
						if (lenient || (buf[position] & 0xC0) == 0x80) {
							codePoint |= buf[position] & 0x3F;
							++position;
						} else {
							throw new IllegalArgumentException("Invalid UTF8");
						}

					} else {
						if (!lenient) {
							throw new IllegalArgumentException("Invalid UTF8");
						}
					}
				}
				// reject overlong forms and the surrogate area
				if ((!lenient && codePoint < rthresh) || (codePoint >= 0xD800 && codePoint <= 0xDFFF)) {
					throw new IllegalArgumentException("Invalid UTF8");

				} else if (codePoint > 0xFFFF) {
					// this is supplementary char so turn into UTF16 surrogate chars
					codePoint -= 0x10000;
					// append high part
					str.append((char) ((codePoint >> 10) | 0xD800));
					// append low part
					str.append((char) ((codePoint & 0x03FF) | 0xDC00));

				} else {
					str.append((char) codePoint);
				}
			}
		}
		return str.toString();
	}

	/**
	 * Reads and discards <b>handle</b> bytes from <b>src</b>.
	 *
	 * @param src <code>DataInput</code> to read from.
	 * @param handle number of bytes to skip.
	 * @throws IOException
	 * @throws IllegalArgumentException if <b>handle</b> is less than zero.
	 */
	public static void skipFully(DataInput src, int handle) throws IOException {
		if (handle < 0) {
			throw new IllegalArgumentException();
		}
		if (handle > 0) {
			byte[] skip = new byte[2048 > handle ? handle : 2048];
			while (handle > 0) {
				int read = handle > skip.length ? skip.length : handle;
				handle -= read;

				src.readFully(skip, 0, read);
			}
		}
	}

	private static String nullToEmpty(String value) {
		if (value == null) {
			return "";
		} else {
			return value;
		}
	}

    /**
     * Gets a long value from a child
     *
     * @param data the whole data
     * @param recordId the id we want to look under
     * @param itemId the id the value is in
     * @return the long value
     */
    public static long getLong(Message2 data, int recordId, int itemId) {
        try {
            Message2 dataTag = getChild(data, recordId);
            return getLongValue(dataTag, itemId);
        } catch (IllegalArgumentException e) {
        } catch (ClassCastException e) {
        }
        return -1L;
    }

    /**
     * @param data
     * @param recordId
     * @param itemId
     * @return the int value of the child's field, or def
     */
    public static int getNestedInt(Message2 data, int recordId, int itemId, int def) {
        try {
            Message2 dataTag = getChild(data, recordId);
            return getIntOr(dataTag, itemId, def);
        } catch (IllegalArgumentException e) {
        } catch (ClassCastException e) {
        }
        return def;
    }

    public static Message2 getChild(Message2 data, int tag) {
        if (data != null) {
            if (data.has(tag)) {
                return data.getMessage(tag);
            }
        }
        return null;
    }

    /**
     * Creates a group for the field and adds it to the message.
     */
    public static Message2 addGroup(Message2 data, int tag) {
        Message2 group = data.createGroup(tag);
        data.addMessage(tag, group);
        return group;
    }

    /**
     *
     * @param data
     * @param i
     * @return the long value, or 0 if missing or not readable
     */
    public static long getLongOr(Message2 data, int i) {
        try {
            if (data != null) {
                if (data.has(i)) {
                    return data.getLong(i);
                }
            }
        } catch (IllegalArgumentException e) {
        } catch (ClassCastException e) {
        }
        return 0l;
    }

    /**
     * Gets an int value from a message, using a default value
     *
     * @param data the {@link Message2}
     * @param recordId the id the value is in
     * @param nullDefault the value returned if the field is missing or not readable
     * @return the value
     */
    public static int getIntOr(Message2 data, int recordId, int nullDefault) {
        try {
            if (data != null && data.has(recordId)) {
                nullDefault = data.getInt(recordId);
            }
        } catch (IllegalArgumentException e) {
        } catch (ClassCastException e) {
        }
        return nullDefault;
    }

	public static Codec create(GeoPoint2 from, String notes) {
		Codec node = new Codec(from, notes, (byte) 6);
		return node;
	}

    public static String joinNonEmpty(String vehicle, String title) {
        StringBuffer buf = new StringBuffer();

        if (!StringUtil.isEmpty(vehicle)) {
            buf.append(vehicle);
        }
        if (!StringUtil.isEmpty(title)) {
            if (buf.length() > 0) {
                buf.append(", ");
            }
            buf.append(title);
        }

        return buf.toString();
    }

    public static String getStringAt(int recordId, int itemId, Message2 data) {
        String val = "";
        if (data.getCount(recordId) > itemId) {
            val = data.getIndexedString(recordId, itemId);
        }
        return val;
    }

    // ---- place record fields read by the screens -----------------------------------------
    // NODE fields 130-170 (besides those above): 130 title, 131 caption, 132 subcaption,
    // 133 description, 134 detail, 135 extra, 136 line 1, 137 line 2, 138 link, 139 panorama id,
    // 140 phone number, 141 phone text, 142 query, 143 review count, 144 review summary,
    // 145 share url, 146 source name, 147 source url, 148 sponsor link text, 149 sponsor url,
    // 150 website, 151 id, 152 cid, 153* image urls, 154 {1 kml title, 2 kml url, 3 count},
    // 155 {1 info html, 2 titles, 3 footer}, 156* directions parameters, 157 flags (see FLAG_*),
    // 158 account name, 159 nickname, 160 last seen, 161 icon id, 162* attribute groups (ENTRY),
    // 163 width, 164 height, 165 layer, 166 marker type, 167 mode, 168 read-only.

    private static final int FLAG_HEADER = 1;
    private static final int FLAG_SPONSORED = 2;
    private static final int FLAG_CUSTOM = 4;
    private static final int FLAG_FAVORITE = 8;
    private static final int FLAG_TEMPORARY = 16;
    private static final int FLAG_TRANSIT = 32;
    private static final int FLAG_WALKING = 64;
    private static final int FLAG_NEARBY = 128;
    private static final int FLAG_SEARCH_RESULT = 256;
    private static final int FLAG_REPEATABLE = 512;
    private static final int FLAG_DETAILS_TAB = 1024;
    private static final int FLAG_DYNAMIC = 2048;
    private static final int FLAG_FIXED_ICON = 4096;
    private static final int FLAG_VISIBLE_IMAGE = 8192;
    private static final int FLAG_SHARED = 16384;

    /** Icon shown for the place (0 = by type). */
    public byte iconId;
    /** Marker drawn for a friend entry (0 = none, 14 = accuracy circle). */
    public byte markerType;
    public int layer;
    public int mode;
    public boolean readOnly;
    /** Friend state kept locally (0 = removed). */
    public int status;
    /** Logo of a sponsored place (the details image). */
    public ImageBuffer logo;
    private int cursor;

    /** Reads the display fields that are kept outside the message. */
    private void readDisplayFields() {
        this.iconId = (byte) getIntOr(message, 161, 0);
        this.markerType = (byte) getIntOr(message, 166, 0);
        this.layer = getIntOr(message, 165, 0);
        this.mode = getIntOr(message, 167, 0);
        this.readOnly = message.has(168) && message.getBool(168);
        this.logo = this.details;
    }

    private boolean hasFlagBit(int bit) {
        return (getIntOr(message, 157, 0) & bit) != 0;
    }

    public final String getTitle() {
        String title = getStringOr(message, 130);
        return StringUtil.isEmpty(title) ? getText() : title;
    }

    public final String getName() {
        return getText();
    }

    public final String getCaption() {
        return getStringOr(message, 131);
    }

    public final String getSubcaption() {
        return getStringOr(message, 132);
    }

    public final String getDescription() {
        return getStringOr(message, 133);
    }

    public final String getDetail() {
        return getStringOr(message, 134);
    }

    public final String getDetails() {
        return getDetail();
    }

    public final boolean hasDetail() {
        return message.has(134);
    }

    public final String getExtra() {
        return getStringOr(message, 135);
    }

    public final String getLine1() {
        return getStringOr(message, 136);
    }

    public final String getLine2() {
        return getStringOr(message, 137);
    }

    public final String getAddressLine1() {
        return getLine1();
    }

    public final String getAddressLine2() {
        return getLine2();
    }

    public final String getLink() {
        return getStringOr(message, 138);
    }

    public final boolean hasLink() {
        return message.has(138);
    }

    public final boolean hasNote() {
        return !StringUtil.isEmpty(getNote());
    }

    public final String getPanoId() {
        return getStringOr(message, 139);
    }

    public final String getPanoramaId() {
        return message.has(139) ? message.getString(139) : null;
    }

    public final String getPhoneNumber() {
        return getStringOr(message, 140);
    }

    public final String getPhoneText() {
        String text = getStringOr(message, 141);
        return StringUtil.isEmpty(text) ? getPhoneNumber() : text;
    }

    public final String getQuery() {
        return message.has(142) ? message.getString(142) : getText();
    }

    public final GeoPoint2 getCoordinates() {
        return getLocation();
    }

    public final GeoPoint2 getPoint() {
        return getLocation();
    }

    public final void setPosition(GeoPoint2 point) {
        setGeometry(point);
        this.geometry = point;
    }

    public final int getReviewCount() {
        return getIntOr(message, 143, 0);
    }

    public final boolean hasReviews() {
        return hasRating() || message.has(144);
    }

    public final String getReviewSummary() {
        return getStringOr(message, 144);
    }

    public final String getShareUrl() {
        return getStringOr(message, 145);
    }

    public final String getSourceName() {
        return getStringOr(message, 146);
    }

    public final String getSourceUrl() {
        return getStringOr(message, 147);
    }

    public final String getSponsorLinkText() {
        return getStringOr(message, 148);
    }

    public final String getSponsorUrl() {
        return getStringOr(message, 149);
    }

    public final String getWebsite() {
        return getStringOr(message, 150);
    }

    public final long getId() {
        return getLongOr(message, 151);
    }

    public final String getCid() {
        return getStringOr(message, 152);
    }

    /** The image URLs, joined by spaces. */
    public final String getImages() {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < message.getCount(153); i++) {
            if (i > 0) {
                out.append(' ');
            }
            out.append(message.getIndexedString(153, i));
        }
        return out.toString();
    }

    public final boolean hasKml() {
        return message.has(154);
    }

    public final String getKmlTitle() {
        return getString(message, 154, 1);
    }

    public final String getKmlUrl() {
        return getString(message, 154, 2);
    }

    public final int getKmlCount() {
        return getNestedInt(message, 154, 3, 0);
    }

    public final String getInfoHtml() {
        return getString(message, 155, 1);
    }

    public final String getInfoTitles() {
        return getString(message, 155, 2);
    }

    public final String getInfoFooter() {
        return getString(message, 155, 3);
    }

    public final String[] getDirectionsParams() {
        String[] params = new String[message.getCount(156)];
        for (int i = 0; i < params.length; i++) {
            params[i] = message.getIndexedString(156, i);
        }
        return params;
    }

    public final Settings2[] getAttributeGroups() {
        int n = message.getCount(162);
        Settings2[] groups = new Settings2[n];
        for (int i = 0; i < n; i++) {
            groups[i] = Settings2.fromMessage(message.getMessageAt(162, i));
        }
        return groups;
    }

    public final int getWidth() {
        return getIntOr(message, 163, getLevel());
    }

    public final int getHeight() {
        return getIntOr(message, 164, getPosition());
    }

    public final int getKind() {
        return type;
    }

    public final String getAccountName() {
        return getStringOr(message, 158);
    }

    public final String getNickname() {
        String nick = getStringOr(message, 159);
        return StringUtil.isEmpty(nick) ? getAccountName() : nick;
    }

    /** Sort key of a friend entry: nickname, else account name. */
    public final String getLabelC() {
        return getNickname().toLowerCase();
    }

    public final String getLastSeen() {
        return getStringOr(message, 160);
    }

    public final boolean hasImage() {
        return details != null;
    }

    public final boolean hasLabel() {
        return !StringUtil.isEmpty(getText());
    }

    public final boolean isHeader() {
        return hasFlagBit(FLAG_HEADER);
    }

    public final boolean isSponsored() {
        return hasFlagBit(FLAG_SPONSORED);
    }

    public final boolean isCustom() {
        return hasFlagBit(FLAG_CUSTOM);
    }

    public final boolean isFavorite() {
        return hasFlagBit(FLAG_FAVORITE);
    }

    public final boolean isTemporary() {
        return hasFlagBit(FLAG_TEMPORARY);
    }

    public final boolean isTransit() {
        return hasFlagBit(FLAG_TRANSIT);
    }

    public final boolean isWalking() {
        return hasFlagBit(FLAG_WALKING);
    }

    public final boolean isNearbyResult() {
        return hasFlagBit(FLAG_NEARBY);
    }

    public final boolean isSearchResult() {
        return hasFlagBit(FLAG_SEARCH_RESULT);
    }

    public final boolean isRepeatable() {
        return hasFlagBit(FLAG_REPEATABLE);
    }

    public final boolean hasDetailsTab() {
        return hasFlagBit(FLAG_DETAILS_TAB);
    }

    public final boolean isDynamic() {
        return hasFlagBit(FLAG_DYNAMIC);
    }

    public final boolean isFixedIcon() {
        return hasFlagBit(FLAG_FIXED_ICON);
    }

    public final boolean isVisibleImage() {
        return hasFlagBit(FLAG_VISIBLE_IMAGE);
    }

    public final boolean isShared() {
        return hasFlagBit(FLAG_SHARED);
    }

    /** The component (details image) shown first. */
    public final void setCursor(int index) {
        this.cursor = index;
        DateEditor[] comps = getComponents();
        if (index >= 0 && index < comps.length && comps[index].data != null) {
            this.details = LocationReporter.getInstance().getConfig().createImage(comps[index].data, 0, comps[index].data.length);
        }
    }

    /** Friend state kept in the friend group (110, field 128). */
    public final void setState(int state) {
        Message2 friend = getChild(message, 110);
        if (friend != null) {
            friend.setInt(128, state);
        }
    }

    // ---- static readers in the forms the callers use ------------------------------------

    public static Message2 getGroup(Message2 data, int tag) {
        return getChild(data, tag);
    }

    public static int getInt(Message2 data, int tag, int def) {
        return getIntOr(data, tag, def);
    }

    public static int getInt(Message2 data, int recordId, int itemId, int def) {
        return getNestedInt(data, recordId, itemId, def);
    }

    public static int readInt(Message2 data, int tag, int def) {
        return getIntOr(data, tag, def);
    }

    public static int getIntOrDefault(Message2 data, int tag, int def) {
        return getIntOr(data, tag, def);
    }

    public static int readIntField(Message2 data, int tag, int def) {
        return getIntOr(data, tag, def);
    }

    public static long getLong(Message2 data, int tag) {
        return getLongOr(data, tag);
    }

    public static long getNumber(Message2 data, int tag) {
        return getLongOr(data, tag);
    }

    public static String getString(Message2 data, int tag) {
        return getStringOr(data, tag);
    }

    public static String readString(int tag, int index, Message2 data) {
        return getStringAt(tag, index, data);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        return readAllBytes(in);
    }

    public static String encode(String text) {
        return encodeUrl(text);
    }

    /** Text for display: tags dropped and the common entities replaced. */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer out = new StringBuffer(text.length());
        boolean inTag = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '<') {
                inTag = true;
            } else if (c == '>') {
                inTag = false;
            } else if (!inTag) {
                out.append(c);
            }
        }
        String plain = out.toString();
        String[][] entities = {{"&lt;", "<"}, {"&gt;", ">"}, {"&quot;", "\""}, {"&#39;", "'"}, {"&nbsp;", " "}, {"&amp;", "&"}};
        for (int e = 0; e < entities.length; e++) {
            int at;
            while ((at = plain.indexOf(entities[e][0])) >= 0) {
                plain = plain.substring(0, at) + entities[e][1] + plain.substring(at + entities[e][0].length());
            }
        }
        return plain;
    }

    /** The link's host, as the title of a link to it. */
    public static String linkTitle(String url) {
        return hostOf(url);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
