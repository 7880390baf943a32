/*
 * Lists clients with name, phone, address and a star marker, and reports row taps through the
 * nested ClientClickListener. onBindViewHolder fills each row and substitutes one fixed
 * placeholder text wherever the phone or address is missing. updateItems swaps in a new list and
 * redraws every row.
 */
package com.evtenor.lawyeroffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.model.Client;

import java.util.List;

public class ClientsAdapter extends RecyclerView.Adapter<ClientsAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Client> mClients;
    private ClientClickListener mListener;

    public ClientsAdapter(Context context, List<Client> clients, ClientClickListener listener) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mClients = clients;
        mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_client, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Client client = mClients.get(position);
        holder.txtClientName.setText(client.client_name);
        // Null and empty values both fall back to the same placeholder; the address check below
        // follows the same rule.
        if (client.client_phone != null && !client.client_phone.isEmpty()) {
            holder.txtPhone.setText(client.client_phone);
        } else {
            holder.txtPhone.setText("غير متاح");
        }
        if (client.client_address != null && !client.client_address.isEmpty()) {
            holder.txtAddress.setText(client.client_address);
        } else {
            holder.txtAddress.setText("غير متاح");
        }
        // Only the exact string "1" shows the star. Any other value hides it with INVISIBLE, so
        // the row keeps the star's space and its layout does not shift. starred must not be null,
        // since equals is called on it.
        if (client.starred.equals("1")) {
            holder.imgStarred.setVisibility(View.VISIBLE);
        } else {
            holder.imgStarred.setVisibility(View.INVISIBLE);
        }
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClientClick(client);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mClients == null ? 0 : mClients.size();
    }

    /**
     * The given list is read directly from now on, without a copy. notifyDataSetChanged rebinds
     * every visible row because no item-level changes are reported. A null list shows no rows.
     */
    public void updateItems(List<Client> clients) {
        mClients = clients;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View convertView;
        TextView txtClientName;
        TextView txtPhone;
        TextView txtAddress;
        View imgStarred;
        public MyViewHolder(View view) {
            super(view);
            convertView = view;
            txtClientName = view.findViewById(R.id.txtClientName);
            txtPhone = view.findViewById(R.id.txtPhone);
            txtAddress = view.findViewById(R.id.txtAddress);
            imgStarred = view.findViewById(R.id.imgStarred);
        }
    }

    /**
     * onClientClick has an empty default body, so an implementer may leave it out, and taps then
     * do nothing.
     */
    public interface ClientClickListener {
        default void onClientClick(Client client) {}
    }
}
