/*
 * Renders a mixed list of CityAddressBox items, where each box's type selects one of four row
 * layouts. Type 0 is a header, type 1 a saved address, type 2 the located city and type 3 a row of
 * up to three opened cities. Each clickable text view carries three tags: the row position, a
 * sub-index (-1 for address rows and unset slots, -2 for the located city, 0 to 2 for city slots)
 * and the box itself. All clickable views share this adapter as their listener. onClick reads
 * those tags back, pulls the city name, id, coordinates and address id according to the box type,
 * and forwards them to OnCitySelectListener. No click has any effect until that listener is set.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.utils.T;
import com.daldalor.bean.Address;
import com.daldalor.bean.CityAddressBox;
import com.daldalor.bean.HomeCity;

import java.util.List;

public class CityAddressSelectedAdapter extends BaseAdapter implements View.OnClickListener{
    private List<CityAddressBox> list;
    public Context context;
    private OnCitySelectListener onCitySelectListener;
    public CityAddressSelectedAdapter(Context context,List<CityAddressBox> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public void onClick(View v) {

        Object obj = v.getTag(R.id.item_key_position);
        Object objStatus = v.getTag(R.id.item_key_status);
        // All three tags must be present with the right types and a listener must be set,
        // otherwise the click is dropped silently.
        if(obj != null && obj instanceof Integer && objStatus != null && objStatus instanceof CityAddressBox && onCitySelectListener != null){
            int position = (Integer)obj;
            Object objView = v.getTag(R.id.item_key_view);
            // Stays -1 when no view-index tag exists, which is also the value address rows store.
            int nViewId = -1;
            if(objView != null && objView instanceof Integer)
                nViewId = (Integer)objView;

            // Defaults: name and id are empty strings, coordinates and address id are null, and
            // they are sent that way when no branch fills them.
            String strCityName="";
            String strCityID="";
            String lat=null;
            String lng=null;
            String addressID=null;
            boolean isLocation = false;
            CityAddressBox item = (CityAddressBox) objStatus;
            int nType = item.getType();
            // Saved-address rows take city, coordinates and address id from the Address; a null
            // address forwards the defaults.
            if(nType == 1){ //wodedizhi
                Address address = item.getAddress();
                if(address != null) {
                    strCityID = address.getCityId();
                    lng = address.getLng();
                    strCityName = address.getCityName();
                    lat = address.getLat();
                    addressID = address.getId();
                }

            }
            else if(nType == 2){  //dingweicheng
                // For the located city, an empty id and empty name means location failed, so the
                // location text is toasted; a name without an id means the place lies outside
                // opened areas. Both cases return without notifying the listener, and only the
                // remaining case sets isLocation.
                strCityID = item.getCityId();
                strCityName = item.getCityName();
                if((strCityID==null || "".equals(strCityID)) && (strCityName==null || "".equals(strCityName))){
                    T.toast(item.getLocation());
                    return;
                }
                else if((strCityID==null || "".equals(strCityID)) && !(strCityName==null || "".equals(strCityName))){
                    T.toast("当前位置不在开通区域");
                    return;
                }
                isLocation = true;
            }
            else if(nType == 3){  //kaitongcheng
                // nViewId is the slot index tagged in getCityView; an index at or beyond the
                // sub-list size leaves name and id empty.
                List<HomeCity> listSub = item.getCityList();
                if(listSub != null && nViewId<listSub.size()){
                    HomeCity city = listSub.get(nViewId);
                    strCityName = city.getName();
                    strCityID = city.getCode();
                }
            }
            // The first argument is the row position, and the second is the sub-index read from
            // the view tag.
            onCitySelectListener.onCitySelect(position,nViewId,strCityName,strCityID,lng,lat,addressID,isLocation);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public OnCitySelectListener getOnCitySelectListener() {
        return onCitySelectListener;
    }

    public void setOnCitySelectListener(OnCitySelectListener onCitySelectListener) {
        this.onCitySelectListener = onCitySelectListener;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The box type drives both getView dispatch and view recycling, so it must stay within 0
        // to 3 to match getViewTypeCount.
        return list.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Four recycling pools, one per type value 0 to 3.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int nType = getItemViewType(position);
        if(nType == 0)
            return getAddressTopView(position,convertView,parent);
        else if(nType == 1)
            return getAddressView(position,convertView,parent);
        else if(nType == 2)
            return getCityTopView(position,convertView,parent);
        else if(nType == 3)
            return getCityView(position,convertView,parent);
        // Types outside 0 to 3 return the recycled view unchanged, which can be null.
        return convertView;
    }

    /**
     * The header row only inflates its layout and binds nothing from the item.
     */
    public View getAddressTopView(int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_city_address, null, false);
            holder.tvFlag = (TextView) convertView
                    .findViewById(R.id.tv_flag);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    public View getAddressView(int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_city_address_detail, null, false);
            holder.tvFlag = (TextView) convertView
                    .findViewById(R.id.tv_flag);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_content);
            // Line count and initial flag visibility are set only at inflation; the bind step
            // below resets the flag on every pass anyway.
            holder.tvContent.setLines(2);
            holder.tvFlag.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityAddressBox item = list.get(position);
        Address address = item.getAddress();
        // A selected address shows the flag with green text, any other address shows grey text
        // without the flag. Every branch sets both properties so recycled rows lose the previous
        // state.
        if(address != null){
            holder.tvContent.setText(address.getDetailAddressStr());
            if(address.isSelect()){
                holder.tvFlag.setVisibility(View.VISIBLE);
                holder.tvContent.setTextColor(context.getResources().getColor(R.color.green_little));
            }
            else{
                holder.tvFlag.setVisibility(View.INVISIBLE);
                holder.tvContent.setTextColor(Color.parseColor("#686868"));
            }
        }
        else{
            holder.tvFlag.setVisibility(View.INVISIBLE);
            holder.tvContent.setTextColor(Color.parseColor("#686868"));
            holder.tvContent.setText("");
        }
        holder.tvContent.setTag(R.id.item_key_position, position);
        // -1 marks a non-city view so onClick skips slot lookup.
        holder.tvContent.setTag(R.id.item_key_view, -1);
        holder.tvContent.setTag(R.id.item_key_status, item);
        holder.tvContent.setOnClickListener(this);
        return convertView;
    }

    public View getCityTopView(int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_city_location, null, false);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_city);
            holder.vUnopened = convertView.findViewById(R.id.rl_unopened);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityAddressBox item = list.get(position);
        holder.tvContent.setText(item.getLocation());
        holder.tvContent.setTag(R.id.item_key_position, position);
        // -2 identifies the located-city view; onClick does not use it as a slot index for type 2.
        holder.tvContent.setTag(R.id.item_key_view, -2);
        holder.tvContent.setTag(R.id.item_key_status, item);
        holder.tvContent.setOnClickListener(this);
        String cityID = item.getCityId();
        String cityName = item.getCityName();
        // The unopened banner shows under the same condition onClick uses to toast that the
        // location is outside opened areas: a city name known but no city id.
        if((cityID==null || "".equals(cityID)) && !(cityName==null || "".equals(cityName)))
            holder.vUnopened.setVisibility(View.VISIBLE);
        else
            holder.vUnopened.setVisibility(View.INVISIBLE);
        return convertView;
    }

    public View getCityView(int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_city_opened, null, false);
            holder.tvFlag = (TextView) convertView
                    .findViewById(R.id.tv_flag);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_city_0);
            holder.tvContent1 = (TextView) convertView
                    .findViewById(R.id.tv_city_1);
            holder.tvContent2 = (TextView) convertView
                    .findViewById(R.id.tv_city_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityAddressBox item = list.get(position);
        // This local list shadows the adapter's field for the rest of the method, so later
        // list.get calls read cities, not boxes.
        List<HomeCity> list = item.getCityList();
        int nCityCount = list.size();
        // All three slots are first reset to invisible, unclickable and tagged -1, then only the
        // first nCityCount slots are filled. With two cities, slots 0 and 1 get tags 0 and 1 and
        // slot 2 stays hidden. Cities past the third are not shown.
        holder.tvContent.setVisibility(View.INVISIBLE);
        holder.tvContent1.setVisibility(View.INVISIBLE);
        holder.tvContent2.setVisibility(View.INVISIBLE);
        holder.tvContent.setTag(R.id.item_key_position, position);
        holder.tvContent.setTag(R.id.item_key_view, -1);
        holder.tvContent.setTag(R.id.item_key_status, item);
        holder.tvContent1.setTag(R.id.item_key_position, position);
        holder.tvContent1.setTag(R.id.item_key_view, -1);
        holder.tvContent1.setTag(R.id.item_key_status, item);
        holder.tvContent2.setTag(R.id.item_key_position, position);
        holder.tvContent2.setTag(R.id.item_key_view, -1);
        holder.tvContent2.setTag(R.id.item_key_status, item);
        holder.tvContent.setClickable(false);
        holder.tvContent1.setClickable(false);
        holder.tvContent2.setClickable(false);
        holder.tvContent.setOnClickListener(this);
        holder.tvContent1.setOnClickListener(this);
        holder.tvContent2.setOnClickListener(this);
        if(nCityCount>0){
            HomeCity city = list.get(0);
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(city.getName());
            holder.tvContent.setClickable(true);
            holder.tvContent.setTag(R.id.item_key_view,0);
            changeBg(holder.tvContent,city.isSelect());
        }
        if(nCityCount>1){
            HomeCity city = list.get(1);
            holder.tvContent1.setVisibility(View.VISIBLE);
            holder.tvContent1.setText(city.getName());
            holder.tvContent1.setClickable(true);
            holder.tvContent1.setTag(R.id.item_key_view,1);
            changeBg(holder.tvContent1,city.isSelect());
        }
        if(nCityCount>2){
            HomeCity city = list.get(2);
            holder.tvContent2.setVisibility(View.VISIBLE);
            holder.tvContent2.setText(city.getName());
            holder.tvContent2.setClickable(true);
            holder.tvContent2.setTag(R.id.item_key_view,2);
            changeBg(holder.tvContent2,city.isSelect());
        }
        return convertView;
    }

    /**
     * Selected cities get the selected background and green text, the rest get the normal
     * background and grey text.
     */
    public void changeBg(TextView tv,boolean isSelected){
        if(isSelected){
            tv.setBackgroundResource(R.drawable.icon_city_select);
            tv.setTextColor(context.getResources().getColor(R.color.green));
        }
        else{
            tv.setBackgroundResource(R.drawable.normal_city_bg);
            tv.setTextColor(Color.parseColor("#686868"));
        }
    }

    /**
     * One holder type serves all four layouts; each layout fills only the fields it has, and the
     * others stay null.
     */
    public class ViewHolder {
        TextView tvContent;
        TextView tvContent1;
        TextView tvContent2;
        TextView tvFlag;

        View vUnopened;
    }

    /**
     * Implementations get the row position, the slot index (-1, -2 or 0 to 2), and bLocation true
     * only for a located city that has an id.
     */
    public interface OnCitySelectListener{
        /**
         *
         * @param nType   条目在列表中的位置
         * @param nSub  位于第几个城市
         * @param strCityName 城市名称
         * @param strCityID  城市id
         * @param strAddressID 地址ID
         * @param bLocation 是否为定位城市
         */
        void onCitySelect(int nType,int nSub,String strCityName,String strCityID,String strLat,String strLng,String strAddressID,boolean bLocation);
    }
}
