/*
 * Binds a list of Address objects to the rows of an address list owned by AddAddressActivity, and
 * reuses row views through a view holder kept in each row's tag. Each row shows a default
 * checkbox, the contact name beside the mobile number passed through DateUtil.maskPhone with 4,
 * and the province, city, county and street text joined with no separator. Tapping a row's change
 * button starts AddNewAddressActivity for a result, passing the bound Address, isAddAddress false
 * and the activity's fromPage.
 */
package app.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.AddAddressActivity;
import com.prisavan.activities.AddNewAddressActivity;
import com.prisavan.bean.Address;
import util.DateUtil;

import java.util.ArrayList;

/**
 * 地址管理页面地址列表适配器
 */
public class AddressAdapter extends BaseAdapter {

    /**
     * The list is held by reference, so changes the activity makes to it show after
     * notifyDataSetChanged; a null list gives zero rows in getCount, but getItem would then fail.
     */
    private ArrayList<Address> addresses;
    private AddAddressActivity activity;

    public AddressAdapter(AddAddressActivity address, ArrayList<Address> addresses) {
        this.activity = address;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        if (convertView == null) {
            holder = new AddressViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_address, parent, false);
            holder.defaultCheck = (CheckBox) convertView.findViewById(R.id.item_address_check);
            holder.nameAndPhone = (TextView) convertView.findViewById(R.id.name_and_phone_tv);
            holder.fullAddress = (TextView) convertView.findViewById(R.id.complete_address_tv);
            holder.changeButton = (TextView) convertView.findViewById(R.id.change_address);

            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        Address address = (Address) getItem(position);
        // Both branches set the checkbox because a recycled row may still hold the previous
        // address's state; only the exact string "1" ticks it.
        if (TextUtils.equals("1", address.getIsdefault())) {
            holder.defaultCheck.setChecked(true);
        } else {
            holder.defaultCheck.setChecked(false);
        }
        holder.nameAndPhone.setText(address.getLinkman() +"   "+ DateUtil.maskPhone(address.getMobile(), 4));
        holder.fullAddress.setText(address.getProvince() + address.getCity() + address.getCounty() + address.getAddress());
        // A new listener is set on each bind and captures this position's Address, so a recycled
        // row opens the address it now shows; request code 1 lets the activity recognise this
        // result.
        holder.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivityForResult(new Intent(activity, AddNewAddressActivity.class)
                        .putExtra("changeaddress", address)
                        .putExtra("isAddAddress", false)
                        .putExtra("frompage", activity.fromPage), 1);
            }
        });
        return convertView;
    }

    class AddressViewHolder {
        private CheckBox defaultCheck;
        private TextView nameAndPhone;
        private TextView fullAddress;
        private TextView changeButton;
    }
}
