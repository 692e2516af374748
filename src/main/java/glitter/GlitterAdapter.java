/*
 * Binds a list of glitter icons to image cells, loading each picture through Glide and drawing a
 * highlighted background behind an icon whose choose flag is set. Clicks change nothing here: each
 * cell hands its icon and position to the listener given at construction, which decides what
 * becomes chosen.
 */
package glitter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelin.photoglittereffects.R;
import com.elrelin.photoglittereffects.model.IconGlitter;

import java.util.ArrayList;
import java.util.List;

public class GlitterAdapter extends RecyclerView.Adapter<GlitterAdapter.GlitterViewHolder> {
    public List<IconGlitter> glitters;
    public Context context;
    public GlitterClickListener listener;

    public GlitterAdapter(Context context, GlitterClickListener listener) {
        this.context = context;
        // Starts empty, so getItemCount is 0 until setGlitters supplies a list.
        this.glitters = new ArrayList<>();
        this.listener = listener;
    }

    public void setGlitters(List<IconGlitter> glitters) {
        // Replaces the list reference without notifying the RecyclerView, so it has to be set
        // before the first layout, or the adapter refreshed afterwards.
        this.glitters = glitters;
    }

    @Override
    public void onBindViewHolder(@NonNull GlitterViewHolder _holder, final int position) {
        final IconGlitter glitter = glitters.get(position);
        Glide.with(context)
                .load(glitter.getResource())
                .into(_holder.image);


        // Runs on every bind, so a recycled cell's background always follows the flag of the icon
        // it now shows.
        if (glitter.isChoose()) {
            _holder.image.setBackground(context.getResources().getDrawable(R.drawable.bg_item_glitter_select));
        } else {
            _holder.image.setBackground(context.getResources().getDrawable(R.drawable.bg_item_glitter));
        }
        // The position is captured at bind time, and the cell reports that value until it is bound
        // again.
        _holder.itemView.setOnClickListener(view -> onItemClick(glitter, position, view));
    }

    public final void onItemClick(IconGlitter iconGlitter, int position, View view) {
        listener.onGlitterClick(iconGlitter, position);
    }

    @NonNull
    @Override
    public GlitterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_icon_glitter, parent, false);
        return new GlitterViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return glitters.size();
    }


    public class GlitterViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public GlitterViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgItemGlitter);
        }
    }

    public interface GlitterClickListener {
        void onGlitterClick(IconGlitter iconGlitter, int position);
    }
}
