/*
 * Binds a list of POI entries to rows that show name, phone number and address. Each row is built
 * once per position and kept in a position-keyed map. Later getView calls for that position return
 * the same View and ignore the recycled convertView. setInfoList clears the map, so rows for a new
 * list are built fresh.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.entity.PoiInfo;
import com.dralaza.dajia.client.util.imgload.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * <p>标题: 根据PoiList进行数据绑定的适配器</p>
 */
public class PoiListInfoAdapter extends BaseAdapter{
    private Context context;
    private List<PoiInfo> list;
    private ImageLoader imageLoader ;
    /**
     * Grows by one entry for each position that gets shown; only setInfoList empties it.
     */
    private HashMap<Integer, View> map = new HashMap<Integer, View>(); 

    public PoiListInfoAdapter(Context context, List<PoiInfo> list) {
        this.context=context;
        this.list=list;
        imageLoader=new ImageLoader(context);
    }
    
    public void setInfoList(List<PoiInfo>list){
    	this.list=list;
    	// The rows cached for the old list would otherwise be shown for the new one.
    	this.map.clear();
    }
       

    @Override
    public int getCount() {
        int result = 0;
        if(this.list != null) {
            result = this.list.size();
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ListView's convertView is ignored here; a position already in the map gets its
        // stored row, text included.
        if(this.map.get(position) == null) {
            ViewHolder holder = new ViewHolder();
            
            convertView = LayoutInflater.from(this.context).inflate(R.layout.poi_listview_item, null);
            //绑定控件
            holder.poiImg=(ImageView)convertView.findViewById(R.id.poi_img);
            holder.poiName=(TextView)convertView.findViewById(R.id.poi_name);
            holder.poiPhone=(TextView)convertView.findViewById(R.id.poi_phone);
            holder.poiAddr=(TextView)convertView.findViewById(R.id.poi_addr);
            //对控件进行赋值
            holder.poiName.setText(this.list.get(position).getName());
            holder.poiPhone.setText(this.list.get(position).getPhoneNum());
            holder.poiAddr.setText(this.list.get(position).getAddress());
            
            // The row is stored with its text already set, so showing it again later needs no
            // rebinding.
            this.map.put(position, convertView);
            convertView.setTag(holder);
        }else {
            convertView = this.map.get(position);
            ViewHolder holder = (ViewHolder)convertView.getTag();
        }

        return convertView;
    }

    /**
     * 标题: 定义对应的类属性
     */
    class ViewHolder{
        ImageView poiImg;
        TextView  poiName;
        TextView  poiPhone;
        TextView  poiAddr;
    }
}
