// Stand-in for the renderer of the GL image-filter library (native, not served), under the name
// its callers use: the viewport, where the image is drawn inside the view, in view pixels.
package render;

public class RenderHost {
    public static class Viewport {
        public int x;
        public int y;
        public int width;
        public int height;

        public Viewport(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
