package unnamed;

public final class ListRouteOverlay extends RouteOverlayBase {
	private static final String listAction = AppConfig.getString(84);
	
	public ListRouteOverlay(
		NavigationController appctx, MapService map, AppConfig rl) {
		super(appctx, map, rl, null);
		this.navState = Node.createDefault();
	}

        @Override
        public final int getOffsetY(LocationProvider2 item) {
          // Height 5 gives -3. A negative offset means no selection in computeLeftX.
          return (2 - getHeight(item));
        }

        @Override
        public final void paintControls(ScreenGraphics g) {
        }

        @Override
        public final void paintCell(ScreenGraphics g, LocationProvider2 item, int screenX, int screenY, int point) {
          screenMetrics.drawIcon(g, item.getIcon(), screenX, screenY, point);
        }

        @Override
        public final boolean handleCommand(KeyEvent2 ce) {
          boolean used = true;
          // Code 8 or '#' steps back only in state 2. Code 7 steps forward only in state 1.
          if ((ce.code == 8 || ce.getChar() == '#') &&
              navState.getState() == 2) {
            this.stepBack();
            refreshState();
          } else if (this.navState.getState() != 0 &&
                     ce.code == 7 &&
                     navState.getState() == 1) {
            this.stepForward();
            refreshState();
          } else {
            used = false;
          }
          return used;
        }

        @Override
        public final int getOffsetX(LocationProvider2 item) {
          return 1;
        }

        public final boolean computeLeftX() {
          boolean centered;
          int position = getOffsetY(projection.getFocusItem());
          if (position < 0) centered = false;
          else {
            this.setIndex(position);
            centered = true;
          }
          return centered;
        }
        
        @Override
        public final String getTitle() { return null; }

        @Override
        public final void onStateChanged(Page oldState) {
          // Entering with no previous state clears the selection.
          if (oldState == null) navState.select(-1);
        }

        @Override
        public final void clearAll() {
          navState.setMode((byte )0);
        }


        @Override
        public final void paintRoute(ScreenGraphics g) {
          Codec curItem = (Codec) navState.getSelectedItem();
          if (curItem != null)
            if (navState.getState() == 1) {
              projection.toScreen(curItem.getPoint(), scratchPoint);
              paintCell(g, curItem,
                  scratchPoint.x, scratchPoint.y,
                  navState.getSelectedIndex());
              // Items on layer 0 get only the icon.
              if (curItem.layer != 0)
                paintItem(g, curItem);
            }
        }

        @Override
        public final String computeCenterX() {
          return listAction;
        }

        @Override
        public final void paintMarkers(ScreenGraphics g) {
          // Visible positions are mapped to item indexes, and null items are skipped.
          for (int i = 0; i < navState.getVisibleCount(); i++) {
            int index = navState.getVisibleIndex(i);
            Codec curItem = (Codec) navState.getItem(index);
            if (curItem != null) {
              projection.toScreen(curItem.getPoint(), scratchPoint);
              paintCell(g, curItem,
                  scratchPoint.x,
                  scratchPoint.y, index);
            }
          }
        }

        @Override
        public final boolean refreshRoute() {
          // True sets the "1" flag in the directions location built by getLocation.
          return true;
        }

        @Override
        public final void onResume2() {
            int h = getOffsetY(projection.getFocusItem());
            // If the focused offset no longer matches the selection, the selection is cleared.
            if (h != navState.getSelectedIndex())
              setIndex(-1);
            else
              setIndex(h);
        }

        @Override
        public final void saveState() {
        }

        @Override
        public final ScrollBar createInfoPanel() {
        // The index is zero-based, so index 0 puts '1' in place of '?' and index 2 puts '3'.
        char wz = (char )(navState.getSelectedIndex() + '1');
        String s = AppConfig.useAltText() ? AppConfig.getString(540) : AppConfig.getString(108);
        return buildRouteFor(s.replace('?', wz));
      }
}
