/*
 * A tree node that keeps a selection index into a Settings2 child collection and a byte kind, and
 * serves reads over those children through the TokenReader methods. createRoot lazily builds one
 * shared root, the only constructor that allocates children. addChild marks the node pending and
 * schedules a 2000 timer whose onResult callback clears the flag, and updateLabel turns that flag
 * into status text. Message callbacks report through the owner's host, so those need a node built
 * with an owner.
 */
package unnamed;

public class Node implements ResultListener, TokenReader, InputListener {
  private static Node root;
  /**
   * Public and not final; getSelectedOrSelf compares against the literal -1 rather than this
   * field.
   */
  public static int UNDEFINED = -1;
  public int index;
    /**
     * Every call after the first returns the same node; getInstance and root are plain aliases.
     */
    public static Node createRoot() {
    if (root == null) {
      root = new Node(false);
    }
    return root;
  }

  public static Node getInstance() {
    return createRoot();
  }

  public static Node root() {
    return createRoot();
  }

  public final boolean hasEntries() {
    return children != null && children.size() > 0;
  }

  /** The selected child, or null without a selection. */
  public final Node getSelected() {
    // Returns null when index is negative or there are no children. Otherwise it reads through
    // getChild with the lazy refresh.
    return index < 0 || !hasEntries() ? null : getChild(index, true);
  }
    private TimerThread timer;
  private boolean wasBlank;
  public byte kind;
  public boolean pending;

  public String text;
    public Settings2 children;
    private LocationHistoryScreen owner;
  /**
   * Only this constructor sets text and index. The others leave index at 0, text null and children
   * null.
   */
  public Node() {
    text = "";
    index = UNDEFINED;
  }

  public Node(LocationHistoryScreen owner) {
    this.owner = owner;
  }

  public Node(LocationHistoryScreen owner, boolean flag) {
    this.owner = owner;
  }

  private Node(boolean shared) {
    children = new Settings2(App.getInstance().settingsSource);
  }

  @Override
  public int getPosition() {
    return index;
  }

  public String getText() {
    return text != null ? text : "";
    }

    /**
     * Pending yields label 119 and remembers it. The next non-pending call yields label 105 once,
     * and later calls yield null. For example, pending, then cleared, then cleared again gives
     * 119, 105, null.
     */
    public String updateLabel() {
        if (!pending) {
            text = wasBlank ? LocationReporter.getString(105) : null;
            wasBlank = false;
        } else {
            text = LocationReporter.getString(119);
            wasBlank = true;
        }
        return text;
    }

    /**
     * True as soon as any child is a Codec. It needs children to be set.
     */
    public boolean hasSubItems() {
        boolean hasSub = false;
        for (int i = 0; i < children.size(); i++) {
            Node child = children.get(i);
            if (child instanceof Codec) {
                hasSub =
                        true;
                break;
            }
        }
        return hasSub;
    }

    /**
     * Because children is declared as Settings2, the instanceof test holds for any non-null
     * collection. refreshLazy picks get over getRaw.
     */
    public Node getChild(int position, boolean refreshLazy) {
        return children instanceof Settings2 ? (!refreshLazy ? children.getRaw(
                position) : children.get(position)) : children.get(position);
    }

    @Override
    public void writeByte(byte kind) {
        this.kind = kind;
    }

    public final void setChildren(int index, Settings2 children) {
        this.index = index;
        this.children = children;
    }

    @Override
    public void onResult(TimerThread timerThread) {
        pending = false;
        timerThread.cancel();
    }

    @Override
    public void onTextChanged(String text) {
        throw new IllegalStateException();
    }

    /**
     * Each call replaces the timer with a new one. Codec children are switched to mode 6 before
     * being appended, and a successful insert selects the new last child.
     */
    public boolean addChild(Node node) {
        pending = true;
        timer = new TimerThread(this);
        timer.schedule(2000);
        if (node instanceof Codec) {
            Codec stream = (Codec) node;
            stream.mode = 6;
        }
        boolean added = children.insertAt(node, children.size());
        if (added) {
            index = children.size() - 1;
        }
        return added;
    }

    /**
     * Checked in order, so the first matching type decides the code; other types give an empty
     * string.
     */
    public final String getTypeCode() {
        String result;
        if (this instanceof Codec) {
            result = "p";
        } else if (this instanceof RouteDirections) {
            result = "dd";
        } else if (this instanceof Waypoint2) {
            result = "dt";
        } else {
            result = this instanceof StatusPacket ? "dw" : "";
        }
        return result;
    }

    /**
     * Null without a selection. A Route2 child is rewound to 0 and returned; any other child makes
     * the node return itself.
     */
    public TokenReader getSelectedOrSelf() {
        Node reader;
        if (index != -1) {
            Node node = getChild(index, true);
            if (node instanceof Route2) {
                Route2 route = (Route2) node;
                reader = route;
                route.seek(0);
            } else {
                reader = this;
            }
        } else {
            reader = null;
        }
        return reader;
    }

    @Override
    public byte readByte() {
        return this.kind;
    }

    @Override
    public int available() {
        return children.size();
    }

    /**
     * Clears both selection and children, after which hasEntries is false.
     */
    public final void reset() {
        this.index = UNDEFINED;
        this.children = null;
    }

    public void showMessage() {
        owner.host.showMessageLevel(LocationReporter.getString(176), 2);
    }

    @Override
    public LocationProvider2 getBuffer() {
        return getBlock(index);
    }

    public Node getChildNoCreate() {
        return getChild(index, false);
    }

    @Override
    public void onIndexChanged(int index) {
        owner.host.showMessageLevel(LocationReporter.getString(152), 0);
    }

    @Override
    public void onSubmit(String text) {
        owner.host.showMessageLevel(LocationReporter.getString(228), 2);
        owner.getOwnEntry().setStatus(text);
        LocationHistoryScreen.refreshView(owner);
    }

    public void insertBeforeSelected(Node node) {
        if (this.hasSubItems()) {
            children.insertAt(node, index);
        }
    }

    /**
     * A non-negative position lifts kind from 0 to 1 but keeps any other value. A negative one
     * resets kind to 0.
     */
    @Override
    public void seek(int position) {
        this.index = position;
        if (position >= 0) {
            if (kind == 0) {
                kind = 1;
            }
        } else {
            kind = 0;
        }
    }

    @Override
    public LocationProvider2 getBlock(int position) {
        if (position >= 0) {
            Codec codec;
            Object obj = getChild(position, false);
            if (obj instanceof Codec) {
                codec = (Codec) obj;
            } else {
                codec = null;
            }
            return codec;
        }
        return null;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int skip(int i) {
        return i;
    }

    public String getLabel() {
        return !hasSubItems() ? LocationReporter.getString(420) :
                LocationReporter.getString(84);
    }

    @Override
    public void onCancel() {
        throw new IllegalStateException();
    }
}
