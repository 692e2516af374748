/*
 * Builds a fixed set of five brushes, sized from dimension resources and partly textured from
 * decoded drawables, and owns the BrushManager that edits them. Each brush starts at size 0.5 and
 * black, and the manager is created last, after every slot is filled. Callers reach brushes by
 * slot index through getBrush, which rejects indexes outside 0 to 4.
 */
package app.brush;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.elrelin.photoglittereffects.R;

public class BrushPalette {
    public Brush[] brushes;
    public BrushManager manager;
    /**
     * These are slot indexes into brushes: the constructor puts each brush kind at the slot its
     * constant names, so brushes[TYPE_SPRAY] is the spray brush.
     */
    public static final int TYPE_SOLID = 0;
    public static final int TYPE_TEXTURED = 1;
    public static final int TYPE_SPRAY = 2;
    public static final int TYPE_STAMP = 3;
    public static final int TYPE_ERASER = 4;

    public BrushPalette(Resources res){
       try{
            brushes = new Brush[5];

            brushes[0] = new stroke.SolidBrush
                                 (res.getDimensionPixelSize(R.dimen.h),
                                  res.getDimensionPixelSize(R.dimen.g));

            brushes[1] = new stamp.TexturedBrush
                                 (BitmapFactory.decodeResource(res,R.drawable.b),
                                  res.getDimensionPixelSize(R.dimen.j),
                                  res.getDimensionPixelSize(R.dimen.i),
                                  6);

            brushes[4] = new stroke.EraserBrush
                                 (res.getDimensionPixelSize(R.dimen.f),
                                  res.getDimensionPixelSize(R.dimen.e));

            brushes[3] = new stamp.StampBrush
                            (BitmapFactory.decodeResource(res,R.drawable.a),
                             res.getDimensionPixelSize(R.dimen.b),
                             res.getDimensionPixelSize(R.dimen.a),
                             6);

            brushes[2] = new stamp.SprayBrush
                                (res.getDimensionPixelSize(R.dimen.d),
                                 res.getDimensionPixelSize(R.dimen.c),
                                 20);


            // Size 0.5 is the middle of the 0 to 1 range that BrushManager.setBrushSize enforces.
            for(Brush brush:brushes){
                brush.setSize(0.5f);
                brush.setColor(Color.BLACK);
            }

            manager = new BrushManager(this);
        }catch (OutOfMemoryError e) {
            e.printStackTrace();
       }
    }

    public Brush getBrush(int index){
        if(index >= brushes.length || index < 0){
            throw  new IllegalArgumentException("There is no brush with id = "+index+
                                                " in "+ getClass());
        }

        return brushes[index];
    }

    public BrushManager getManager(){
        return manager;
    }

    public Brush[] getBrushes(){
        return brushes;
    }
}
