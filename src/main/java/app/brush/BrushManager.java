/*
 * Holds the drawing color and selected brush slot for a BrushPalette, and passes per-slot reads
 * and edits on to the palette's brushes. Each edit that succeeds calls notifyListeners, so
 * ChangeListeners learn of size, dimension, color or selection changes. Color follows selection:
 * setColor paints the selected brush, and setBrushIndex copies the stored color onto the newly
 * selected one.
 */
package app.brush;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BrushManager {
    public BrushPalette palette;
    public int color;
    public int brushIndex;
    public List<ChangeListener> listeners;

    public BrushManager(BrushPalette palette){
        this.palette = palette;

        // Defaults are black and slot 1, which BrushPalette fills with its textured brush.
        color = Color.BLACK;
        brushIndex = 1;
        listeners = new ArrayList<>();
    }

    public void addListener(ChangeListener listener){
        listeners.add(listener);
    }

    /**
     * These getters read slot i through palette.getBrush, so an index outside the array throws
     * IllegalArgumentException.
     */
    public int getBrushType(int i){
        return palette.getBrush(i).getType();
    }

    public int getBrushDensity(int i){
        return palette.getBrush(i).getDensity();
    }

    public float getBrushSize(int i){
        return palette.getBrush(i).getSize();
    }

    public BrushPalette getPalette(){
        return palette;
    }

    public int getColor(){
        return color;
    }

    public int getBrushIndex(){
        return brushIndex;
    }

    public float getCurrentSize(){
        return getBrushSize(brushIndex);
    }

    /**
     * Calls listeners in registration order; a listener added twice is called twice.
     */
    public final void notifyListeners(){
        for(ChangeListener listener: listeners){
            listener.onBrushChanged();
        }
    }

    public void setBrushDimensions(int i, int r,int d){
        palette.getBrush(i).setDimensions(r,d);
        notifyListeners();
    }
    /**
     * Both 0 and 1 are accepted; 1.2 or -0.1 throws before the brush is touched, so no listener is
     * notified.
     */
    public void setBrushSize(int i,float size){
        if (size > 1 || size < 0)
            throw new IllegalArgumentException("Size must be between 0 and 1");
        palette.getBrush(i).setSize(size);
        notifyListeners();

    }

    public void setColor(int color){
        this.color = color;

        try{
            palette.getBrush(brushIndex).setColor(this.color);
            notifyListeners();
        }
        catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    public void setBrushIndex(int brushIndex){
        try{
            // brushIndex is stored before the lookup, so an out-of-range index stays stored after
            // the caught exception, and listeners are not notified.
            this.brushIndex = brushIndex;
            palette.getBrush(brushIndex).setColor(color);
            notifyListeners();
        }
        catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    public void setCurrentSize(float size){
        try{
            setBrushSize(brushIndex, size);
        }
        catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    public interface ChangeListener{
        void onBrushChanged();
    }
}
