package com.daldalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.bean.GoodsParameters;
import com.daldalor.bean.HomeCommTag;
import com.daldalor.bean.ProductCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页商品筛选适配器
 */
public class ProductConditionAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Stored in full; the list here is owned by the adapter, and setList refills this same
     * instance instead of replacing it.
     */
    public Context context;
    private List<ProductCondition> list;
    // 当前选择的索引
    private int currentIndex = -1;
    private GoodsParameters parameters;
    // 类型：1：排序，2：筛选
    private int type = -1;
    private AdapterView.OnItemClickListener onItemClickListener;


    /**
     * 构造函数
     *
     * @param context
     * @param data
     */
    public ProductConditionAdapter(Context context, List<ProductCondition> data) {
        this.context = context;
        this.list = data;
    }

    /**
     * Copies into the existing list when there is one, so a list given to the constructor is
     * changed in place. A null argument just empties it. This method does not call
     * notifyDataSetChanged.
     */
    public void setList(List<ProductCondition> list) {
        if (this.list != null) {
            this.list.clear();
            if (list != null) {
                this.list.addAll(list);
            }
        } else {
            this.list = list;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public GoodsParameters getParameters() {
        return parameters;
    }

    public void setParameters(GoodsParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Requires a non-null list. For type 1 it also requires non-null parameters. It picks
     * currentIndex from the stored sort or filter code. Any type other than 1 or 2 only stores the
     * arguments.
     */
    public void initParameters(GoodsParameters parameters, int type) {
        this.parameters = parameters;
        this.type = type;
        if (type == 1) { // 排序
            String sortProperty = parameters.getSortProperty();
            for (int i = 0; i < this.list.size(); i++) {
                ProductCondition condition = this.list.get(i);
                String prodConditionCode = condition.getCode();
                Log.d("code", sortProperty+"--"+prodConditionCode);
                // The first item whose code equals sortProperty wins. Non-matching items set 0, so
                // if nothing matches the sort row ends on index 0.
                if (prodConditionCode != null && !"".equals(prodConditionCode) && prodConditionCode.equals(sortProperty)) {
                    this.currentIndex = i;
                    return;
                } else if (prodConditionCode != null && "all".equals(prodConditionCode)) {
                    condition.setCode(null);
                    this.currentIndex = -1;
                    continue;
                } else {
                    this.currentIndex = 0;
                    continue;
                }
            }
        } else if (type == 2) { // 筛选
            // With no match the index ends at -1, meaning no filter row is highlighted. An empty
            // list leaves currentIndex unchanged.
            for (int i = 0; i < this.list.size(); i++) {
                String filterCode = parameters.getFilterCode();
                String prodConditionCode = this.list.get(i).getCode();
                if (prodConditionCode != null && !"".equals(prodConditionCode) && prodConditionCode.equals(filterCode)) {
                    this.currentIndex = i;
                    return;
                } else {
                    this.currentIndex = -1;
                    continue;
                }
            }
        }
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ProductCondition.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_more_market, null, false);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_market);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        ProductCondition condition = list.get(position);
        holder.tvContent.setText(condition.getName());
        // The selected row is drawn green and disabled. Every other row is reset to grey and
        // enabled, because recycled views keep the previous state.
        if (this.currentIndex == position) {
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.green));
            holder.tvContent.setEnabled(false);
        } else {
            holder.tvContent.setTextColor(Color.parseColor("#626262"));
            holder.tvContent.setEnabled(true);
        }
        // The position uses a keyed tag because the plain tag already holds the ViewHolder.
        view.setTag(R.id.item_key_position, position);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.item_key_position);
        // Parameters must be set before any click on a valid position, since they are written
        // without a null check.
        if (tag != null && (tag instanceof Integer) && this.onItemClickListener != null) {
            int position = (int) tag;
            if (position < this.list.size()) {
                ProductCondition productCondition = this.list.get(position);
                if (productCondition != null) {
                    int type = productCondition.getType();
                    if (type == 1) {
                        // Code "all" maps to a null sortProperty, meaning default sort.
                        if ("all".equals(productCondition.getCode())) {
                            parameters.setSortProperty(null);
                        } else {
                            parameters.setSortProperty(productCondition.getCode());
                        }
                        parameters.setSortName(productCondition.getName());
                    } else if (type == 2) { // 副标签(库存)
                        parameters.setFilterCode(productCondition.getCode());
                        // Code "0" (all goods) clears the types; "1" and "2" are passed through as
                        // the type. Either way any tag filter is dropped.
                        if ("0".equals(productCondition.getCode())) {
                            parameters.setTypes(null, null);
                            parameters.setTagId(null);
                        } else {
                            parameters.setTypes(productCondition.getCode(), null);
                            parameters.setTagId(null);
                        }
                        parameters.setFilterName(productCondition.getName());

                    } else { // 标签
                        // Tag rows (type 3) use the tag id as their code. They clear the stock
                        // types, so a tag and a stock filter never apply together.
                        parameters.setFilterCode(productCondition.getCode());
                        parameters.setTypes(null, null);
                        parameters.setFilterName(productCondition.getName());
                        parameters.setTagId(productCondition.getCode());
                    }
                    // A null code becomes the string "null" here.
                    parameters.setType(productCondition.getCode() + "");
                }
            }
            // The listener fires even when the position is out of range. It gets a null parent,
            // and the position is also used as the id.
            this.onItemClickListener.onItemClick(null, v, position, position);
        }
    }

    /**
     * 获取排序数据
     *
     * @param showAll true：第一项使用"all"编码；
     *                false：第一项不设编码
     * @return
     */
    public List<ProductCondition> getSortCondition(boolean showAll) {
        List<ProductCondition> dataList = new ArrayList<ProductCondition>();
        ProductCondition condition = new ProductCondition();
        condition.setName("综合排序");
        // The same object is added first and then given its code, so the "all" code still reaches
        // the list.
        dataList.add(condition);
        if (showAll)
            condition.setCode("all");
        condition = new ProductCondition();
        condition.setName("成交量最高");
        condition.setCode("salesQuantity");
        dataList.add(condition);
        condition = new ProductCondition();
        condition.setName("更新时间最新");
        condition.setCode("modifiedTime");
        dataList.add(condition);
        return dataList;
    }

    /**
     * 获取筛选数据
     *
     * @param showAll  true：显示所有的选项
     *                 false：不显示所有的选项
     * @param tagsList 拉取的标签列表
     * @return
     */
    public List<ProductCondition> getFilterCondition(boolean showAll, List<HomeCommTag> tagsList) {
        // With showAll, stock rows "0", "1" and "2" (type 2) come first, followed by tag rows
        // (type 3).
        List<ProductCondition> dataList = new ArrayList<ProductCondition>();
        if (showAll) {
            ProductCondition condition = new ProductCondition();
            condition.setName("全部商品");
            condition.setCode("0");
            dataList.add(condition);
            condition.setType(2);
            condition = new ProductCondition();
            condition.setName("现货商品");
            condition.setCode("1");
            condition.setType(2);
            dataList.add(condition);
            condition = new ProductCondition();
            condition.setName("预售商品");
            condition.setCode("2");
            condition.setType(2);
            dataList.add(condition);
        }
        if (tagsList != null) {
            for (int i = 0; i < tagsList.size(); i++) {
                HomeCommTag commTag = tagsList.get(i);
                ProductCondition condition = new ProductCondition();
                condition.setName(commTag.getName());
                condition.setCode(commTag.getId());
                condition.setType(3);
                dataList.add(condition);
            }
        }
        return dataList;
    }

    public class ViewHolder {
        TextView tvContent;
    }

}
