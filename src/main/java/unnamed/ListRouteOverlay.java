/*
 * Draws a place list on the map. paintMarkers draws every non-null block in the shared state, and
 * paintRoute draws the block at the current position again, but only while the state's byte reads
 * 1. handleCommand moves through the state with stepBack or stepForward, and each step is followed
 * by refreshState. The selection index is kept in step with getOffsetY of the current item.
 */
package unnamed;

public final class ListRouteOverlay extends RouteOverlayBase {
	private static final String listAction = LocationReporter.getString(84);
	
	public ListRouteOverlay(
		NavigationController appctx, MapService map, LocationReporter rl) {
		super(appctx, map, rl, null);
		// The overlay starts from a fresh root node rather than sharing an existing one, and no
		// traffic listener is passed to the base class.
		this.state = Node.root();
	}

        @Override
        public final int getOffsetY(LocationProvider2 item) {
          // For example, a height of 0 gives 2 and a height of 3 gives -1, which computeLeftX
          // treats as no selection.
          return (2 - getHeight(item));
        }

        @Override
        public final void paintControls(ScreenGraphics g) {
        }

        @Override
        public final void paintCell(ScreenGraphics g, LocationProvider2 item, int screenX, int screenY, int point) {
          screenMetrics.drawIcon(g, item.getRadioType(), screenX, screenY, point);
        }

        @Override
        public final boolean handleCommand(KeyEvent2 ce) {
          boolean used = true;
          // The command is consumed only when it matches the current state byte: code 8 or '#'
          // while it reads 2, or code 7 while it reads 1. Anything else returns false so the
          // caller can handle it.
          if ((ce.code == 8 || ce.getChar() == '#') &&
              state.readByte() == 2) {
            this.stepBack();
            refreshState();
          } else if (this.state.readByte() != 0 &&
                     ce.code == 7 &&
                     state.readByte() == 1) {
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
          int position = getOffsetY(getCurrentItem());
          // A negative offset leaves the index untouched and reports false.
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
        public final void onStateChanged(TokenReader oldState) {
          // With no previous state, the position is moved to -1 so nothing starts selected.
          if (oldState == null) state.seek(-1);
        }

        @Override
        public final void clearAll() {
          state.writeByte((byte )0);
        }


        @Override
        public final void paintRoute(ScreenGraphics g) {
          Codec curItem = (Codec) state.getBuffer();
          if (curItem != null)
            if (state.readByte() == 1) {
              projection.offsetBy(curItem.getPoint(), scratchPoint);
              paintCell(g, curItem,
                  scratchPoint.x, scratchPoint.y,
                  state.getPosition());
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
          // Each visible slot i is mapped through skip(i), and the resulting index is used both to
          // fetch the block and as the cell's point argument.
          for (int i = 0; i < state.available(); i++) {
            int index = state.skip(i);
            Codec curItem = (Codec) state.getBlock(index);
            if (curItem != null) {
              projection.offsetBy(curItem.getPoint(), scratchPoint);
              paintCell(g, curItem,
                  scratchPoint.x,
                  scratchPoint.y, index);
            }
          }
        }

        @Override
        public final boolean refreshRoute() {
          return true;
        }

        @Override
        public final void onResume2() {
            int h = getOffsetY(getCurrentItem());
            // The item is reselected only if its offset still matches the state's position;
            // otherwise the selection is cleared.
            if (h != state.getPosition())
              setIndex(-1);
            else
              setIndex(h);
        }

        @Override
        public final void saveState() {
        }

        @Override
        public final ScrollBar createInfoPanel() {
        // The zero-based position becomes a one-character label, so position 0 gives '1' and
        // position 2 gives '3'. Position 9 and above give characters past '9', such as ':'. Every
        // '?' in the text is replaced.
        char wz = (char )(state.getPosition() + '1');
        String s = LocationReporter.useAltText() ? LocationReporter.getString(540) : LocationReporter.getString(108);
        return buildRouteFor(s.replace('?', wz));
      }
}
