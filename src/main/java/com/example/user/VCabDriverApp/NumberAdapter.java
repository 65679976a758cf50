/*
 * Binds a list of Vendor_InfoModel rides to payment_items rows showing route, fare, distance and
 * time, and reports row taps to a listener. The constructor keeps the list, the listener and the
 * PaymentActivity, which serves as the Context for colour lookups. onBindViewHolder formats each
 * field into labelled text, and each ViewHolder installs a click listener that passes back the
 * tapped adapter position.
 */
package com.example.user.VCabDriverApp;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.user.R;

import java.util.List;

public class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.MyViewHolder>{

    List<Vendor_InfoModel> list;
    Activity mainactivity;
    OnItemClickListener onItemClickListener;
    Context context;



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_items, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_vendors_image;
        public TextView ride_from_to,tv_fare_paid,tv_trip_distance,tv_trip_time;
        public LinearLayout ll_driver_item_text;

        public MyViewHolder(View view) {
            super(view);
            ride_from_to = view.findViewById(R.id.ride_from_to);
            tv_fare_paid = view.findViewById(R.id.tv_fare_paid);
            tv_trip_distance = view.findViewById(R.id.tv_trip_distance);
            tv_trip_time = view.findViewById(R.id.tv_trip_time);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be NO_POSITION (-1) while the item is being removed
                    // or the data has changed, so the listener may receive -1.
                    onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * The list is kept by reference, not copied, so later changes to it appear only after a notify
     * call.
     */
    public NumberAdapter(List<Vendor_InfoModel> list, PaymentActivity mainactivity, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.onItemClickListener = onItemClickListener;
        context=mainactivity;

    }

    // Replace the contents of a viewholder (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        System.out.println("onBindViewHolder: position" + list.get(position).getTotalFair());
        // API 23 and later use ContextCompat.getColor, and older versions use the resources
        // getColor(int) call. Both resolve the same colour resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.ride_from_to.setTextColor(ContextCompat.getColor(context, R.color.app_colour));
            holder.tv_fare_paid.setTextColor(ContextCompat.getColor(context, R.color.color_red));
        } else {
            holder.ride_from_to.setTextColor(context.getResources().getColor(R.color.app_colour));
            holder.tv_fare_paid.setTextColor(context.getResources().getColor(R.color.color_red));
        }

        // For example, pickup "A", dropout "B", total_fair "12" and distance "3.4" give "A to B",
        // "FARE PAID: $12" and "TRIP DISTANCE: 3.4 mi".
        holder.ride_from_to.setText(list.get(position).getPickupLocation()+" to "+list.get(position).getDropoutLocation());
        holder.tv_fare_paid.setText("FARE PAID: $"+list.get(position).getTotalFair());
        holder.tv_trip_distance.setText("TRIP DISTANCE: "+list.get(position).getDistance()+" mi");
        holder.tv_trip_time.setText("TRIP TIME: "+list.get(position).getTime());

    }

    @Override
    public int getItemCount() {
        // The row count is the list's size at the moment of the call.
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
