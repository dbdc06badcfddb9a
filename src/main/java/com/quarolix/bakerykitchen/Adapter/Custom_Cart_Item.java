package com.quarolix.bakerykitchen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarolix.bakerykitchen.Cart_Activity;
import com.quarolix.bakerykitchen.Interface.Counter;
import com.quarolix.bakerykitchen.Model.Cart_Model;
import com.quarolix.bakerykitchen.R;

import java.util.List;

/**
 * The rows of the cart. Plus, minus (down to 1) and remove go to the cart screen, which posts the
 * change and reloads; the cart itself lowers the badge through its Counter once a removal succeeds.
 */
public class Custom_Cart_Item extends RecyclerView.Adapter<Custom_Cart_Item.ViewHolder> {
    Context context;
    List<Cart_Model> data;

    public Custom_Cart_Item(Context context, List<Cart_Model> data, Counter counter) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_cart_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Cart_Model model = data.get(position);
        final int qty = Integer.parseInt(model.getQty());
        holder.title.setText(model.getTitle());
        holder.weight.setText(model.getWeight());
        holder.sale_price.setText("\u20B9" + model.getSale_price());
        holder.mrp.setText("MRP \u20B9" + model.getPrice());
        holder.qty.setText(model.getQty());
        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Cart_Activity) context).updatecart(qty + 1, model.getId());
            }
        });
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qty > 1) {
                    ((Cart_Activity) context).updatecart(qty - 1, model.getId());
                }
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Cart_Activity) context).removecart(model.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, weight, sale_price, mrp, qty;
        Button plus, minus, remove;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cart_title);
            weight = itemView.findViewById(R.id.cart_weight);
            sale_price = itemView.findViewById(R.id.cart_sale_price);
            mrp = itemView.findViewById(R.id.cart_mrp);
            qty = itemView.findViewById(R.id.cart_qty);
            plus = itemView.findViewById(R.id.cart_plus);
            minus = itemView.findViewById(R.id.cart_minus);
            remove = itemView.findViewById(R.id.cart_remove);
        }
    }
}
