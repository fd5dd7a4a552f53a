/*
 * Integer geometry for a window held to a fixed aspect ratio, where optional inset width and
 * height (space outside the content) are excluded from the ratio. fit clamps desired bounds to the
 * screen, resize applies an edge or corner drag, and fitVideo centers a frame inside an area. Each
 * picks a width through widthFor and then derives the height from that width, so the ratio governs
 * the content area.
 */
package io.flutter.phone;

final class GroupControlWindowGeometry {
  static final class Bounds {
    final int x;
    final int y;
    final int width;
    final int height;

    Bounds(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
    }
  }

  // Centers the largest frame with the given aspect ratio inside the given area.
  static Bounds fitVideo(int width, int height, float ratio, boolean rotated) {
    // When rotated, the area's sides are swapped and the ratio is inverted before fitting.
    // Example: 1080x1920 with ratio 0.5, not rotated, gives width min(1080, 1920*0.5) = 960 and
    // height 1920, so the frame lands at x 60, y 0.
    int fitWidth = rotated ? height : width;
    int fitHeight = rotated ? width : height;
    float fitRatio = rotated ? 1.0f / ratio : ratio;
    Bounds bounds = fit(new Bounds(0, 0, fitWidth, fitHeight), fitRatio, 1, fitWidth, fitHeight);
    return new Bounds(
        (width - bounds.width) / 2,
        (height - bounds.height) / 2,
        bounds.width,
        bounds.height);
  }

  private static int widthFor(
      float desired,
      float ratio,
      int minimum,
      int maximumWidth,
      int maximumHeight,
      int insetWidth,
      int insetHeight) {
    // Width is capped by maximumWidth and by the width the height limit allows, (maximumHeight -
    // insetHeight) * ratio + insetWidth. Example: max 1000x600, ratio 1.5, insets 20/40 gives
    // floor(560*1.5)+20 = 860. The minimum keeps at least one content pixel but never exceeds that
    // cap.
    int safeMaximum = Math.max(1, maximumWidth);
    int maximumByScreenHeight =
        Math.max(1, Math.min(
            safeMaximum,
            (int) Math.floor(Math.max(1, maximumHeight - insetHeight) * ratio) + insetWidth));
    int safeMinimum = Math.min(Math.max(insetWidth + 1, minimum), maximumByScreenHeight);
    return Math.max(safeMinimum, Math.min(maximumByScreenHeight, Math.round(desired)));
  }

  static Bounds fit(Bounds desired, float ratio, int minimum, int screenWidth, int screenHeight) {
    return fit(desired, ratio, minimum, screenWidth, screenHeight, 0, 0);
  }

  static Bounds fit(
      Bounds desired,
      float ratio,
      int minimum,
      int screenWidth,
      int screenHeight,
      int insetWidth,
      int insetHeight) {
    int width =
        widthFor(
            desired.width,
            ratio,
            minimum,
            screenWidth,
            screenHeight,
            insetWidth,
            insetHeight);
    // Height is the content width divided by the ratio plus the inset height, capped by the screen
    // height and at least 1.
    int height =
        Math.max(1, Math.min(
            screenHeight,
            insetHeight + Math.round(Math.max(1, width - insetWidth) / ratio)));
    // If the window is wider than the screen, the clamp yields x = 0.
    int x = Math.max(0, Math.min(desired.x, screenWidth - width));
    int y = Math.max(0, Math.min(desired.y, screenHeight - height));
    return new Bounds(x, y, width, height);
  }

  static Bounds resize(
      Bounds desired,
      int edges,
      int horizontal,
      int vertical,
      float ratio,
      int minimum,
      int screenWidth,
      int screenHeight) {
    return resize(
        desired, edges, horizontal, vertical, ratio, minimum, screenWidth, screenHeight, 0, 0);
  }

  static Bounds resize(
      Bounds desired,
      int edges,
      int horizontal,
      int vertical,
      float ratio,
      int minimum,
      int screenWidth,
      int screenHeight,
      int insetWidth,
      int insetHeight) {
    boolean left = (edges & GroupControlWindowLayout.LEFT) != 0;
    boolean top = (edges & GroupControlWindowLayout.TOP) != 0;
    boolean right = (edges & GroupControlWindowLayout.RIGHT) != 0;
    boolean bottom = (edges & GroupControlWindowLayout.BOTTOM) != 0;
    boolean horizontalEdge = left || right;
    boolean verticalEdge = top || bottom;
    // The delta is negated for the left and top edges so a positive value always means growth;
    // dragging the left edge by -30 grows the width by 30.
    int signedHorizontal = left ? -horizontal : horizontal;
    int signedVertical = top ? -vertical : vertical;

    // On a corner, the axis with the larger change relative to its content size drives the width.
    // Example: 400x300 with no insets, dragged 40 right and 60 down, gives 0.1 against 0.2, so the
    // width becomes (300+60)*ratio.
    float desiredWidth =
        horizontalEdge
                && (!verticalEdge
                    || Math.abs(signedHorizontal / (float) Math.max(1, desired.width - insetWidth))
                        >= Math.abs(signedVertical / (float) Math.max(1, desired.height - insetHeight)))
            ? desired.width + signedHorizontal
            : insetWidth + (desired.height + signedVertical - insetHeight) * ratio;

    float centerX = desired.x + desired.width / 2f;
    float centerY = desired.y + desired.height / 2f;
    // Dragging one edge anchors the opposite one, so the width may reach the screen side. With no
    // horizontal edge, the window grows about its center, limited by the nearer screen side.
    int maximumWidth =
        left
            ? desired.x + desired.width
            : right
                ? screenWidth - desired.x
                : (int) (Math.min(centerX, screenWidth - centerX) * 2f);
    int maximumHeight =
        top
            ? desired.y + desired.height
            : bottom
                ? screenHeight - desired.y
                : (int) (Math.min(centerY, screenHeight - centerY) * 2f);
    int width =
        widthFor(
            desiredWidth,
            ratio,
            minimum,
            maximumWidth,
            maximumHeight,
            insetWidth,
            insetHeight);
    int height =
        Math.max(1, Math.min(
            maximumHeight,
            insetHeight + Math.round(Math.max(1, width - insetWidth) / ratio)));
    // The opposite edge stays fixed when an edge is dragged; otherwise the new size is re-centered
    // on the old center.
    int x = left ? desired.x + desired.width - width : right ? desired.x : Math.round(centerX - width / 2f);
    int y = top ? desired.y + desired.height - height : bottom ? desired.y : Math.round(centerY - height / 2f);
    return new Bounds(x, y, width, height);
  }
}
