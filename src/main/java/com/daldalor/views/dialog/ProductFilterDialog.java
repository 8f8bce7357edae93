/*
 * Builds a right-side product filter panel with seven tag rows: category, name, variety, market,
 * delivery, payment and sale type. Each row has a data list, an adapter, and either a single
 * selected index or a set of selected positions. updateCategory, or initStatus, loads the rows
 * from a FilterCategory; initStatus then restores an earlier GoodsParameters by matching its ids
 * and codes back to row positions. Picking a category refills the name row, and picking a name
 * refills the variety row, clearing lower picks each time. Long name and variety lists end in an
 * "all" tag that opens an animated full-list panel whose confirm copies its picks back. Confirm
 * turns the stored positions into a GoodsParameters, or null when no group counts, and passes it
 * once to the listener.
 */
package com.daldalor.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.Comm;
import com.daldalor.bean.DeliveryModes;
import com.daldalor.bean.FilterCategory;
import com.daldalor.bean.GoodsParameters;
import com.daldalor.bean.Market;
import com.daldalor.bean.PaymentModes;
import com.daldalor.bean.ProductCategory;
import com.daldalor.bean.ProductCategoryNames;
import com.daldalor.bean.ProductCategoryVarieties;
import com.daldalor.bean.SaleTypes;
import com.daldalor.views.FilterTag;
import com.daldalor.views.tag.FlowLayout;
import com.daldalor.views.tag.TagAdapter;
import com.daldalor.views.tag.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Uses context, contentContainer, findViewById, setGravity, setCancelable and dismiss from
 * BaseDialogView. The constructor runs init, so every row, adapter and animation exists before any
 * public update or init method is called.
 */
public class ProductFilterDialog extends BaseDialogView {

	/**
	 * When non-empty, several things change: updateCategory hides the market row, initStatus skips
	 * restoring markets, and save sends this one id as the market filter in place of any tagged
	 * markets. Null or empty means markets are picked from the row.
	 */
	String marketId = "";
	/**
	 * Receives the result of save, which sets this back to null after one call, so it must be set
	 * again before the next confirm delivers anything.
	 */
	OnFilterClickListener onFilterClickListener;

	//FlowLayout
	TextView tvReset, tvSure;
	/**
	 * Each FilterTag row has three parts used here: tvTitle, tvContent (a summary of the picked
	 * names) and tagView, the TagFlowLayout that holds the tags.
	 */
	FilterTag ftCategory, ftCategoryName, ftCategoryVarieties, ftMarket, ftDistribution, ftCategoryPayment, ftCategorySale;
	/**
	 * Data lists for the adapters below. They are cleared and refilled in place, then the matching
	 * adapter's notifyDataChanged is called.
	 */
	List<ProductCategory> categories = new ArrayList<>();
	List<ProductCategoryNames> categoryNames = new ArrayList<>();
	List<ProductCategoryVarieties> categoryVarieties = new ArrayList<>();
	List<Market> markets = new ArrayList<>();
	List<DeliveryModes> delivery = new ArrayList<>();
	List<PaymentModes> payment = new ArrayList<>();
	List<SaleTypes> saleTypes = new ArrayList<>();
	/**
	 * Width in pixels given to each tag. initCategoryFilter sets it to a third of the panel width
	 * after margins; it stays -1 until then.
	 */
	int tagW = -1; // Flowlayout的Item的宽
	/**
	 * Cap on the count the name and variety adapters report. With more than six items, position 5
	 * becomes an "all" tag, so only five real items appear in the short row; with exactly six, all
	 * six are real tags.
	 */
	int TAG_MAX_COUNT = 6; // 最大显示的tag的数目(如果数目超过的话，则显示更多Tag!)
	TagAdapter<ProductCategory> adapterCategory;
	TagAdapter<ProductCategoryNames> adapterCategoryName;
	TagAdapter<ProductCategoryVarieties> adapterCategoryVarieties;
	TagAdapter<Market> adapterMarket;
	TagAdapter<DeliveryModes> adapterDelivery;
	TagAdapter<PaymentModes> adapterPayment;
	TagAdapter<SaleTypes> adapterSaleTypes;
	/**
	 * The category and name rows are single-select, so each keeps one position, with -1 meaning
	 * none. save and intoMoreName read these.
	 */
	int categorySelect = -1, categoryNamesSelect = -1; // 选中的品类，品名的Index
	/**
	 * Positions picked in the multi-select rows. Each is replaced wholesale by its doSelect
	 * method, emptied by reset or clearStatus, and turned into ids or codes by save.
	 */
	Set<Integer> categoryVarietiesSet = new HashSet<>(), marketSet = new HashSet<>(), deliverySet = new HashSet<>(), paymentSet = new HashSet<>(), saleSet = new HashSet<>();

	/**
	 * Shared click handler for the reset button, the confirm button and the "all" tags. An "all"
	 * tag carries "categoryName" or "categoryVarieties" under item_key_position, which says which
	 * full list to open.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_reset) {
				reset();
			} else if (v.getId() == R.id.tv_sure) {
				save();
			} else if (v.getId() == R.id.v_more) {
				// The name and variety adapters' getView set this tag when they build the "all"
				// tag.
				Object mType = v.getTag(R.id.item_key_position);
				if ("categoryName".equals(mType)) {// 品名
					intoMoreName();
				} else if ("categoryVarieties".equals(mType)) {// 品种
					intoMoreVarieties();
				}
			}
		}
	};

	/**
	 * Earlier filter set by the caller. initStatus restores picks from it when both it and the
	 * FilterCategory are non-null. save builds a separate GoodsParameters and leaves this field as
	 * it is.
	 */
	GoodsParameters parameters;

	// FlowLayout更多
	TextView tvTitle, tvRight;
	/**
	 * Full-list panel inside the dialog layout, hidden until an "all" tag is tapped.
	 */
	View rlCategoryMore, vBack;
	TagFlowLayout ftCategoryMore;
	/**
	 * isMoreShowing turns true when the in animation starts and false when the out animation ends;
	 * isMoreDismiss turns true when the out animation starts and false when the in animation ends.
	 * showCategoryMore runs only while isMoreShowing is false, and dismissCategoryMore only while
	 * isMoreDismiss is false, so taps during either animation are ignored.
	 */
	boolean isMoreShowing, isMoreDismiss = true;
	Animation inAnim2, outAnim2;
	/**
	 * Data for the full-list panel, refilled from the name or variety list each time the panel
	 * opens.
	 */
	List<Comm> categoryMore = new ArrayList<>();
	TagAdapter<Comm> adapterCategoryMore;
	/**
	 * Handles the full-list panel's back and confirm buttons. Confirm reads the tag that
	 * showCategoryMore put on tvRight, saves the picks into the matching short row, then closes
	 * the panel.
	 */
	private View.OnClickListener onClickMoreListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.baseback) {
				dismissCategoryMore();
			} else if (v.getId() == R.id.rightbtn) {
				Object mType = v.getTag(R.id.item_key_position);
				if ("categoryName".equals(mType)) {
					saveCategoryNameMore();
				} else if ("categoryVarieties".equals(mType)) {
					saveCategoryVarietiesMore();
				}
				dismissCategoryMore();
			}
		}
	};
	/**
	 * The FilterCategory most recently passed to updateCategory.
	 */
	FilterCategory filterCategory;


	/**
	 * All views, adapters and animations are built here, so the update and init methods can be
	 * called right after construction.
	 */
	public ProductFilterDialog(Context context) {
		super(context);
		init();
	}


	public GoodsParameters getParameters() {
		return parameters;
	}

	/**
	 * Must be set before initStatus for earlier picks to be restored.
	 */
	public void setParameters(GoodsParameters parameters) {
		this.parameters = parameters;
	}

	public String getMarketId() {
		return marketId;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	public OnFilterClickListener getOnFilterClickListener() {
		return onFilterClickListener;
	}

	public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
		this.onFilterClickListener = onFilterClickListener;
	}

	@Override
	public void initBefore() {
		// Places the filter panel at the right side of the screen.
		setGravity(Gravity.RIGHT);
	}

	/**
	 * The main layout is inflated first because initCategoryMore looks up the full-list panel
	 * inside the view it returns.
	 */
	public void init() {
		// 分类赛选
		View contentCategory = initCategoryFilter();
		initCategoryMore(contentCategory);// 分类更多
	}


	/**
	 * Inflates the filter layout into contentContainer and sizes it to four fifths of the screen
	 * width and full height. It then finds the seven rows, gives each an adapter and a select
	 * listener, and returns the inflated view. An adapter is created only while its field is null.
	 */
	public View initCategoryFilter() {
		View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_category_filter, contentContainer);
		contentContainer.setBackgroundColor(Color.WHITE);
		ViewGroup.LayoutParams contentParams = contentContainer.getLayoutParams();
		ViewGroup.LayoutParams inflateParams = inflate.getLayoutParams();
		// Example: on a 1080-pixel-wide screen the panel is 864 pixels wide.
		inflateParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS * 4 / 5;
		contentParams.width = inflateParams.width;
		contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

		setCancelable(true);
		// Example: with an 864-pixel panel and dp2px(4) equal to 12, this gives 864 - 96 = 768,
		// and the division below makes tagW 256, a third of the width left after eight margins.
		tagW = LocalDisplay.SCREEN_WIDTH_PIXELS * 4 / 5 - LocalDisplay.dp2px(4) * 8; // 8是marging;
		tagW = tagW / 3;

		//init
		this.tvReset = (TextView) findViewById(R.id.tv_reset);
		this.tvSure = (TextView) findViewById(R.id.tv_sure);
		tvReset.setOnClickListener(onClickListener);
		tvSure.setOnClickListener(onClickListener);
		ftCategory = (FilterTag) findViewById(R.id.ft_category);
		ftCategoryName = (FilterTag) findViewById(R.id.ft_category_name);
		ftCategoryVarieties = (FilterTag) findViewById(R.id.ft_category_varieties);
		ftMarket = (FilterTag) findViewById(R.id.ft_market);
		ftDistribution = (FilterTag) findViewById(R.id.ft_distribution);
		ftCategoryPayment = (FilterTag) findViewById(R.id.ft_payment);
		ftCategorySale = (FilterTag) findViewById(R.id.ft_sale);
		ftCategory.tvTitle.setText("分类");
		ftCategoryName.tvTitle.setText("品类");
		ftCategoryVarieties.tvTitle.setText("品种");
		ftMarket.tvTitle.setText("批发市场");
		ftDistribution.tvTitle.setText("配送方式");
		ftCategoryPayment.tvTitle.setText("付款方式");
		ftCategorySale.tvTitle.setText("销售方式");

		//adapter
		ftCategory.tagView.setMaxSelectCount(1);
		ftCategoryName.tagView.setMaxSelectCount(1);
		if (adapterCategory == null) {
			adapterCategory = new TagAdapter<ProductCategory>(categories) {
				@Override
				public View getView(FlowLayout parent, int position, ProductCategory category) {
					TextView tv = (TextView) LayoutInflater.from(ProductFilterDialog.this.context).inflate(R.layout.tag, parent, false);
					tv.getLayoutParams().width = tagW;
					tv.setText(category.getName());
					return tv;
				}
			};
		}
		ftCategory.tagView.setAdapter(adapterCategory);
		if (adapterCategoryName == null) {
			adapterCategoryName = new TagAdapter<ProductCategoryNames>(categoryNames) {
				@Override
				public View getView(FlowLayout parent, int position, ProductCategoryNames categoryNames) {
					// Only the sixth slot, and only when there are more than six names, becomes
					// the "all" tag in place of a name. The parameter categoryNames shadows the
					// field, so the full list is reached through ProductFilterDialog.this.
					if (position + 1 == TAG_MAX_COUNT && ProductFilterDialog.this.categoryNames.size() > TAG_MAX_COUNT) {
						View rl = LayoutInflater.from(ProductFilterDialog.this.context).inflate(R.layout.tag_more, parent, false);
						TextView tvTitle = (TextView) rl.findViewById(R.id.tv_title);
						rl.getLayoutParams().width = tagW;
						tvTitle.setText(ProductFilterDialog.this.context.getString(R.string.all, "品类"));
						// Marks which full list this tag opens; onClickListener reads it back.
						rl.setTag(R.id.item_key_position, "categoryName");
						rl.setOnClickListener(onClickListener);
						return rl;
					}
					TextView tv = (TextView) LayoutInflater.from(ProductFilterDialog.this.context).inflate(R.layout.tag, parent, false);
					tv.getLayoutParams().width = tagW;
					tv.setText(categoryNames.getName());
					return tv;
				}

				@Override
				public int getCount() {
					// Here categoryNames is the field, since getCount has no shadowing parameter.
					// Example: with 10 names the row reports 6 positions, five names plus the
					// "all" tag.
					int size = categoryNames.size(); // 更多
					return size > TAG_MAX_COUNT ? TAG_MAX_COUNT : size;
				}
			};
		}
		ftCategoryName.tagView.setAdapter(adapterCategoryName);
		if (adapterCategoryVarieties == null) {
			adapterCategoryVarieties = new TagAdapter<ProductCategoryVarieties>(categoryVarieties) {
				@Override
				public View getView(FlowLayout parent, int position, ProductCategoryVarieties productCategoryVarieties) {
					// Same rule as the name row: with more than six varieties, position 5 becomes
					// the "all" tag for the variety list.
					if (position + 1 == TAG_MAX_COUNT && categoryVarieties.size() > TAG_MAX_COUNT) {
						View rl = LayoutInflater.from(ProductFilterDialog.this.context).inflate(R.layout.tag_more, parent, false);
						TextView tvTitle = (TextView) rl.findViewById(R.id.tv_title);
						rl.getLayoutParams().width = tagW;
						tvTitle.setText(ProductFilterDialog.this.context.getString(R.string.all, "品种"));
						rl.setTag(R.id.item_key_position, "categoryVarieties");
						rl.setOnClickListener(onClickListener);
						return rl;
					}
					TextView tv = (TextView) LayoutInflater.from(ProductFilterDialog.this.context).inflate(R.layout.tag, parent, false);
					tv.getLayoutParams().width = tagW;
					tv.setText(productCategoryVarieties.getName());
					return tv;
				}

				@Override
				public int getCount() {
					int size = categoryVarieties.size(); // 更多
					return size > TAG_MAX_COUNT ? TAG_MAX_COUNT : size;
				}
			};
		}
		ftCategoryVarieties.tagView.setAdapter(adapterCategoryVarieties);
		if (adapterMarket == null) {
			// Market tags show getShortName, the same text doSelectMarket uses for the row
			// summary.
			adapterMarket = new TagAdapter<Market>(markets) {
				@Override
				public View getView(FlowLayout parent, int position, Market market) {
						TextView tv = (TextView) LayoutInflater.from(ProductFilterDialog.this.context).inflate(R.layout.tag, parent, false);
						tv.getLayoutParams().width = tagW;
						tv.setText(market.getShortName());
					return tv;
				}
			};
		}
		ftMarket.tagView.setAdapter(adapterMarket);
		if (adapterDelivery == null) {
			adapterDelivery = new TagAdapter<DeliveryModes>(delivery) {
				@Override
				public View getView(FlowLayout parent, int position, DeliveryModes deliveryModes) {
						TextView tv = (TextView) LayoutInflater.from(ProductFilterDialog.this.context).inflate(R.layout.tag, parent, false);
						tv.getLayoutParams().width = tagW;
						tv.setText(deliveryModes.getName());
					return tv;
				}
			};
		}
		ftDistribution.tagView.setAdapter(adapterDelivery);
		if (adapterPayment == null) {
			adapterPayment = new TagAdapter<PaymentModes>(payment) {
				@Override
				public View getView(FlowLayout parent, int position, PaymentModes paymentModes) {
						TextView tv = (TextView) LayoutInflater.from(ProductFilterDialog.this.context).inflate(R.layout.tag, parent, false);
						tv.getLayoutParams().width = tagW;
						tv.setText(paymentModes.getName());
					return tv;
				}
			};
		}
		ftCategoryPayment.tagView.setAdapter(adapterPayment);
		if (adapterSaleTypes == null) {
			adapterSaleTypes = new TagAdapter<SaleTypes>(saleTypes) {
				@Override
				public View getView(FlowLayout parent, int position, SaleTypes saleTypes) {
					TextView tv = (TextView) LayoutInflater.from(ProductFilterDialog.this.context).inflate(R.layout.tag, parent, false);
					tv.getLayoutParams().width = tagW;
					tv.setText(saleTypes.getName());
					return tv;
				}
			};
		}
		ftCategorySale.tagView.setAdapter(adapterSaleTypes);

		//Listener
		ftCategory.tagView.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				doSelectCategory(selectPosSet);
			}
		});
		ftCategoryName.tagView.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				doSelectCategoryNames(selectPosSet);
			}
		});
		ftCategoryVarieties.tagView.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				doSelectCategoryVarieties(selectPosSet);
			}
		});
		ftMarket.tagView.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				doSelectMarket(selectPosSet);

			}
		});
		ftDistribution.tagView.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				doSelectDistribution(selectPosSet);

			}
		});
		ftCategoryPayment.tagView.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				doSelectPayment(selectPosSet);
			}
		});
		ftCategorySale.tagView.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				doSelectSale(selectPosSet);
			}
		});
		return inflate;
	}

	/**
	 * Copies the picked positions into saleSet and writes the picked names, comma-joined, to the
	 * row summary. Positions not below the list size stay in the set but are left out of the text.
	 * Example: picks {0, 2} over names A, B, C give "A,C", in the set's iteration order.
	 */
	private void doSelectSale(Set<Integer> selectPosSet) {

		StringBuilder sbContent = new StringBuilder();
		int size = saleTypes.size();
		saleSet.clear();
		saleSet.addAll(selectPosSet);
		for (int i : selectPosSet) {
			if (i < size) {
				sbContent.append(saleTypes.get(i).getName()).append(",");

			}
		}
		String content = sbContent.toString();
		if (sbContent.length() > 0) {
			// Every name was followed by a comma, so this drops the final one: "A,C," becomes
			// "A,C".
			if (sbContent.lastIndexOf(",") == sbContent.length() - 1) { //去掉最后一个","
				content = sbContent.subSequence(0, sbContent.length() - 1).toString();
			}

		}
		ftCategorySale.tvContent.setText(content);
	}

	/**
	 * Same steps as doSelectSale, applied to payment modes and paymentSet.
	 */
	private void doSelectPayment(Set<Integer> selectPosSet) {
		StringBuilder sbContent = new StringBuilder();
		int size = payment.size();
		paymentSet.clear();
		paymentSet.addAll(selectPosSet);
		for (int i : selectPosSet) {
			if (i < size) {
				sbContent.append(payment.get(i).getName()).append(",");

			}
		}
		String content = sbContent.toString();
		if (sbContent.length() > 0) {
			if (sbContent.lastIndexOf(",") == sbContent.length() - 1) { //去掉最后一个","
				content = sbContent.subSequence(0, sbContent.length() - 1).toString();
			}

		}
		ftCategoryPayment.tvContent.setText(content);
	}

	/**
	 * Same steps as doSelectSale, applied to delivery modes and deliverySet.
	 */
	private void doSelectDistribution(Set<Integer> selectPosSet) {
		StringBuilder sbContent = new StringBuilder();
		int size = delivery.size();
		deliverySet.clear();
		deliverySet.addAll(selectPosSet);
		for (int i : selectPosSet) {
			if (i < size) {
				sbContent.append(delivery.get(i).getName()).append(",");

			}
		}
		String content = sbContent.toString();
		if (sbContent.length() > 0) {
			if (sbContent.lastIndexOf(",") == sbContent.length() - 1) { //去掉最后一个","
				content = sbContent.subSequence(0, sbContent.length() - 1).toString();
			}

		}
		ftDistribution.tvContent.setText(content);
	}

	/**
	 * Same steps as doSelectSale, using market short names and marketSet.
	 */
	private void doSelectMarket(Set<Integer> selectPosSet) {
		StringBuilder sbContent = new StringBuilder();
		int size = markets.size();
		marketSet.clear();
		marketSet.addAll(selectPosSet);
		for (int i : selectPosSet) {
			if (i < size) {
				sbContent.append(markets.get(i).getShortName()).append(",");

			}
		}
		String content = sbContent.toString();
		if (sbContent.length() > 0) {
			if (sbContent.lastIndexOf(",") == sbContent.length() - 1) { //去掉最后一个","
				content = sbContent.subSequence(0, sbContent.length() - 1).toString();
			}

		}
		ftMarket.tvContent.setText(content);
	}

	/**
	 * Same steps as doSelectSale, applied to the variety list and categoryVarietiesSet.
	 */
	private void doSelectCategoryVarieties(Set<Integer> selectPosSet) {
		StringBuilder sbContent = new StringBuilder();
		int size = categoryVarieties.size();
		categoryVarietiesSet.clear();
		categoryVarietiesSet.addAll(selectPosSet);
		for (int i : selectPosSet) {
			if (i < size) {
				sbContent.append(categoryVarieties.get(i).getName()).append(",");

			}
		}
		String content = sbContent.toString();
		if (sbContent.length() > 0) {
			if (sbContent.lastIndexOf(",") == sbContent.length() - 1) { //去掉最后一个","
				content = sbContent.subSequence(0, sbContent.length() - 1).toString();
			}

		}
		ftCategoryVarieties.tvContent.setText(content);
	}

	/**
	 * Takes the first in-range position as the single picked name and clears any picked varieties.
	 * It then shows the variety row filled from that name's varieties, or hides the row when the
	 * name has none or nothing is picked.
	 */
	private void doSelectCategoryNames(Set<Integer> selectPosSet) {
		StringBuilder sbContent = new StringBuilder();
		int size = categoryNames.size();
		// Varieties belong to the previous name, so their summary, set and row selection are wiped
		// before the new name is read.
		ftCategoryVarieties.tvContent.setText("");
		categoryNamesSelect = -1;
		categoryVarietiesSet.clear();
		adapterCategoryVarieties.setSelectedList(categoryVarietiesSet);
		int p = -1;
		for (Integer i : selectPosSet) {
			if (i < size) {
				p = i;
				categoryNamesSelect = i;
				sbContent.append(categoryNames.get(i).getName()); // 不加","
				// Single-select row: only the first valid position counts, and no comma is added.
				break;
			}
		}
		ftCategoryName.tvContent.setText(sbContent.toString());

		if (selectPosSet.size() > 0) {
			if (p > -1 && p < categoryNames.size()) {
				ProductCategoryNames productCategoryNames = categoryNames.get(p);
				List<ProductCategoryVarieties> varieties = productCategoryNames.getVarieties();
				if (varieties != null && varieties.size() > 0) {
					ftCategoryVarieties.setVisibility(View.VISIBLE);
					updateVarieties(varieties);
					// Only the paths that hide the variety row fall through to the final summary
					// clear below.
					return;
				} else {
					ftCategoryVarieties.setVisibility(View.GONE);

				}
			} else {
				ftCategoryVarieties.setVisibility(View.GONE);
			}
		} else {
			ftCategoryVarieties.setVisibility(View.GONE);
		}
		ftCategoryVarieties.tvContent.setText("");
	}

	/**
	 * Resets name and variety state, then records the first in-range position as the category. The
	 * name row is filled from that category's items, or hidden when it has none. The variety row
	 * is hidden on every path here, since no name is picked yet.
	 */
	private void doSelectCategory(Set<Integer> selectPosSet) {

		StringBuilder sbContent = new StringBuilder();

		int size = categories.size();
		ftCategoryName.tvContent.setText("");
		ftCategoryVarieties.tvContent.setText("");
		categorySelect = -1;
		categoryNamesSelect = -1;
		categoryVarietiesSet.clear();
		// A fresh empty set clears the name row's selection, so a position from the old category's
		// names is not carried over.
		adapterCategoryName.setSelectedList(new HashSet<Integer>());
		adapterCategoryVarieties.setSelectedList(categoryVarietiesSet);
		int p = -1;
		for (Integer i : selectPosSet) {
			if (i < size) {
				p = i;
				categorySelect = i;
				sbContent.append(categories.get(i).getName()); // 不加","
				break;
			}
		}
		ftCategory.tvContent.setText(sbContent.toString());

		if (selectPosSet.size() > 0) {
			ftCategoryVarieties.setVisibility(View.GONE);
			if (p > -1 && p < categories.size()) {
				ProductCategory productCategory = categories.get(p);
				List<ProductCategoryNames> item = productCategory.getItem();
				if (item != null && item.size() > 0) {
					ftCategoryName.setVisibility(View.VISIBLE);
					updateName(item);
				} else {
				ftCategoryName.setVisibility(View.GONE);

				}
			} else {
				ftCategoryName.setVisibility(View.GONE);
			}
		} else {
			ftCategoryName.setVisibility(View.GONE);
			ftCategoryVarieties.setVisibility(View.GONE);
		}
	}


	/**
	 * Replaces the name list in place and redraws it; the selection and categoryNamesSelect are
	 * left as they are.
	 */
	public void updateName(List<ProductCategoryNames> categoryNames) {
		this.categoryNames.clear();
		this.categoryNames.addAll(categoryNames);
		adapterCategoryName.notifyDataChanged();
	}

	public void updateVarieties(List<ProductCategoryVarieties> categoryVarieties) {
		this.categoryVarieties.clear();
		this.categoryVarieties.addAll(categoryVarieties);
		adapterCategoryVarieties.notifyDataChanged();
	}

	/**
	 * Resets every pick with clearStatus, closes the full-list panel without animation, and hides
	 * the name and variety rows. It then loads categories, markets, delivery, payment and sale
	 * types from the given FilterCategory. The argument must be non-null, and so must every list
	 * except delivery, because those go straight into addAll.
	 */
	public void updateCategory(FilterCategory category) {
		// The market row shows only when no fixed marketId was set.
		if (marketId == null || "".equals(marketId)) {
			ftMarket.setVisibility(View.VISIBLE);
		} else {
			ftMarket.setVisibility(View.GONE);
		}
		clearStatus();
		// Both animation flags are reset to the closed state, so the next "all" tap can open the
		// panel and a back press does nothing.
		rlCategoryMore.setVisibility(View.GONE);
		isMoreShowing = false;
		isMoreDismiss = true; // 不是正在动画
		ftCategoryName.setVisibility(View.GONE);
		ftCategoryVarieties.setVisibility(View.GONE);

		this.filterCategory = category;
		//Category
		List<ProductCategory> categories = filterCategory.getCategories();
		this.categories.clear();
		this.categories.addAll(categories);
		adapterCategory.notifyDataChanged();
		// clearStatus emptied the name and variety lists, so these calls redraw those rows empty.
		adapterCategoryName.notifyDataChanged();
		adapterCategoryVarieties.notifyDataChanged();

		//Market
		List<Market> markets = filterCategory.getMarkets();
		this.markets.clear();
		this.markets.addAll(markets);
		adapterMarket.notifyDataChanged();
		//Delivery
		List<DeliveryModes> deliveryModes = filterCategory.getDeliveryModes();
		delivery.clear();
		// A null delivery list hides the delivery row. A later non-null list shows it again.
		if (deliveryModes != null) {
			this.delivery.addAll(deliveryModes);
			ftDistribution.setVisibility(View.VISIBLE);
		} else {
			ftDistribution.setVisibility(View.GONE);
		}
		adapterDelivery.notifyDataChanged();
		//Payment
		List<PaymentModes> paymentModes = filterCategory.getPaymentModes();
		payment.clear();
		payment.addAll(paymentModes);
		adapterPayment.notifyDataChanged();
		//SaleTypes
		List<SaleTypes> saleTypes = filterCategory.getSaleTypes();
		this.saleTypes.clear();
		this.saleTypes.addAll(saleTypes);
		adapterSaleTypes.notifyDataChanged();
	}


	/**
	 * Builds a GoodsParameters from the stored positions, counting in size how many filter groups
	 * got a value; with no listener it only dismisses. Example: a category, a name, two varieties
	 * and one payment mode give size 4. A category with no valid name gives 1, and a category plus
	 * a name with no varieties gives 2.
	 */
	private void save() {
		if (onFilterClickListener == null) {
			dismiss();
			return;
		}
		GoodsParameters parameters = new GoodsParameters();
		int size = 0;
		// The name index is checked against the category's own item list. updateName filled the
		// shown name list from that same list, so the positions line up.
		if (categorySelect > -1 && categorySelect < categories.size()) {
			ProductCategory productCategory = categories.get(categorySelect);
			parameters.setCategoryId(productCategory.getId());
			List<ProductCategoryNames> item = productCategory.getItem();
			if (categoryNamesSelect > -1 && item != null && item.size() > categoryNamesSelect) {
				size = 2;
				ProductCategoryNames categoryNames = item.get(categoryNamesSelect);
				parameters.setNameId(categoryNames.getId());
				List<ProductCategoryVarieties> varieties = categoryNames.getVarieties();
				if (varieties != null && categoryVarietiesSet != null && categoryVarietiesSet.size() > 0) {
					List<String> varietyIds = new ArrayList<>();
					for (Integer integer : categoryVarietiesSet) {
						// Positions outside the name's variety list are skipped; if none remain,
						// no variety ids are set and size is not raised.
						if (integer != null && integer > -1 && integer < varieties.size()) {
							varietyIds.add(varieties.get(integer).getId());
						}
					}
					if (varietyIds.size() > 0) {
						size++;
						parameters.setVarietyIds(varietyIds);
					}
				}
			} else {
				size = 1;
			}
		}
		// A fixed marketId is sent but does not raise size, so a filter holding only that id still
		// yields null.
		if (marketId != null && !"".equals(marketId)) {
			List<String> ids = new ArrayList<>();
			ids.add(marketId);
			parameters.setMarketIds(ids);
		} else {
			if (markets != null && markets.size() > 0) {
				List<String> ids = new ArrayList<>();
				for (Integer integer : marketSet) {
					if (integer != null && integer > -1 && integer < markets.size()) {
						Market market = markets.get(integer);
						// Appending "" turns the market id into the String form the id list holds.
						ids.add(market.getId() + "");
					}
				}
				if (ids.size() > 0) {
					size++;
					parameters.setMarketIds(ids);
				}
			}
		}
		if (delivery != null && delivery.size() > 0) {
			List<String> codes = new ArrayList<>();
			for (Integer integer : deliverySet) {
				if (integer != null && integer > -1 && integer < delivery.size()) {
					DeliveryModes deliveryModes = delivery.get(integer);
					codes.add(deliveryModes.getCode());
				}
			}
			if (codes.size() > 0) {
				size++;
				parameters.setDeliveryModes(codes);
			}
		}
		// This group is gated on paymentSet being non-empty; out-of-range positions are dropped by
		// the inner check.
		if (payment != null && paymentSet.size() > 0) {
			List<String> codes = new ArrayList<>();
			for (Integer integer : paymentSet) {
				if (integer != null && integer > -1 && integer < payment.size()) {
					PaymentModes paymentModes = payment.get(integer);
					codes.add(paymentModes.getCode() + "");
				}
			}
			if (codes.size() > 0) {
				size++;
				parameters.setPaymentModes(codes);
			}
		}
		if (saleTypes != null && saleSet.size() > 0) {
			List<String> types = new ArrayList<>();
			for (Integer integer : saleSet) {
				if (integer != null && integer > -1 && integer < saleTypes.size()) {
					SaleTypes saleTypes = this.saleTypes.get(integer);
					types.add(saleTypes.getType() + "");
				}
			}
			if (types.size() > 0) {
				size++;
				parameters.setTypes(types);
			}
		}
		// When no group was filled, the listener gets null rather than an empty GoodsParameters.
		GoodsParameters resultGoodsParameter = size <= 0 ? null : parameters;
		onFilterClickListener.onFilter(resultGoodsParameter);
		// The listener is dropped after one delivery, so later confirms only dismiss until
		// setOnFilterClickListener is called again.
		onFilterClickListener = null;
		dismiss();
	}

	/**
	 * Clears the picks and summaries but keeps the loaded category, market, delivery, payment and
	 * sale lists, so the user can pick again without reloading. The name and variety lists depend
	 * on the category, so they are emptied and their rows hidden.
	 */
	private void reset() {
		categorySelect = -1;
		ftCategory.tvContent.setText("");
		// An array holding -1 is used as the category selection; -1 matches no tag position.
		adapterCategory.setSelectedList(new int[]{categorySelect});
		categoryNames.clear();
		categoryNamesSelect = -1;
		ftCategoryName.setVisibility(View.GONE);
		ftCategoryName.tvContent.setText("");
		categoryVarieties.clear();
		categoryVarietiesSet.clear();
		ftCategoryVarieties.setVisibility(View.GONE);
		ftCategoryVarieties.tvContent.setText("");
		marketSet.clear();
		ftMarket.tvContent.setText("");
		adapterMarket.setSelectedList(marketSet);
		deliverySet.clear();
		ftDistribution.tvContent.setText("");
		adapterDelivery.setSelectedList(deliverySet);
		paymentSet.clear();
		ftCategoryPayment.tvContent.setText("");
		adapterPayment.setSelectedList(paymentSet);
		saleSet.clear();
		ftCategorySale.tvContent.setText("");
		adapterSaleTypes.setSelectedList(saleSet);
	}


	/**
	 * Like reset, but it also empties every data list and clears the name row's selection.
	 * updateCategory calls it before loading new data.
	 */
	public void clearStatus() {
		categories.clear();
		categorySelect = -1;
		ftCategory.tvContent.setText("");
		adapterCategory.setSelectedList(new int[]{categorySelect});
		categoryNames.clear();
		categoryNamesSelect = -1;
		ftCategoryName.tvContent.setText("");
		adapterCategoryName.setSelectedList(new int[]{categoryNamesSelect});
		categoryVarieties.clear();
		categoryVarietiesSet.clear();
		ftCategoryVarieties.tvContent.setText("");
		adapterCategoryVarieties.setSelectedList(categoryVarietiesSet);
		markets.clear();
		marketSet.clear();
		ftMarket.tvContent.setText("");
		adapterMarket.setSelectedList(marketSet);
		delivery.clear();
		deliverySet.clear();
		ftDistribution.tvContent.setText("");
		adapterDelivery.setSelectedList(deliverySet);
		payment.clear();
		paymentSet.clear();
		ftCategoryPayment.tvContent.setText("");
		adapterPayment.setSelectedList(paymentSet);
		saleTypes.clear();
		saleSet.clear();
		ftCategorySale.tvContent.setText("");
		adapterSaleTypes.setSelectedList(saleSet);
	}

	/**
	 * Restores category, then name, then varieties from the stored ids, running the same doSelect
	 * method a tap would at each step, so each lower row is filled before it is matched. It
	 * returns early when an id is missing or matches nothing; varieties are restored only under a
	 * matched name.
	 */
	public void initCategory(GoodsParameters parameters, FilterCategory filterCategory) {
		String categoryId = parameters.getCategoryId();
		if (categoryId == null || "".equals(categoryId)) {
			return;
		}
		List<ProductCategory> categories = filterCategory.getCategories();
		if (categories == null) {
			return;
		}
		for (int i = 0; i < categories.size(); i++) {
			ProductCategory productCategory = categories.get(i);
			if(categoryId.equals(productCategory.getId())) {
				categorySelect = i;
				adapterCategory.setSelectedList(new int[]{categorySelect});
				// Reads back the selection just set and runs it through doSelectCategory, which
				// shows and fills the name row as a tap would.
				doSelectCategory(ftCategory.tagView. getSelectedList());
				List<ProductCategoryNames> item = productCategory.getItem();
				String nameId = parameters.getNameId();
				// Without a nameId, restoring stops after the category, leaving the name row shown
				// with nothing picked.
				if (nameId == null || "".equals(nameId) || item ==null) {
					return;
				}
				for (int j = 0; j < item.size(); j++) {
					ProductCategoryNames productCategoryNames = item.get(j);
					if(nameId.equals(productCategoryNames.getId())) {
						categoryNamesSelect = j;
						categoryNames.clear();
						categoryNames.addAll(item);
						adapterCategoryName.setSelectedList(new int[]{categoryNamesSelect});
						ftCategoryName.setVisibility(View.VISIBLE);
						doSelectCategoryNames(ftCategoryName.tagView.getSelectedList());
						List<ProductCategoryVarieties> varieties = productCategoryNames.getVarieties();
						List<String> varietyIds = parameters.getVarietyIds();
						if (varieties == null || varietyIds == null || varietyIds.size() <= 0) {return;}
						for (int k = 0; k < varieties.size(); k++) {
							ProductCategoryVarieties productCategoryVarieties = varieties.get(k);
							for (int m = 0; m < varietyIds.size(); m++) {
								String varietyId = varietyIds.get(m);
								if (varietyId != null && !"".equals(varietyId) && varietyId.equals(productCategoryVarieties.getId())) {
									// Every stored id is checked against every variety; a position
									// can match more than one id, but the set keeps it once.
									categoryVarietiesSet.add(k);
								}
							}
						}
						if (categoryVarietiesSet.size() > 0) {
							categoryVarieties.clear();
							categoryVarieties.addAll(varieties);
							adapterCategoryVarieties.setSelectedList(categoryVarietiesSet);
							ftCategoryVarieties.setVisibility(View.VISIBLE);
							doSelectCategoryVarieties(ftCategoryVarieties.tagView.getSelectedList());
						}
						return;
					}
				}
				return;
			}
		}
	}
	/**
	 * Marks each market whose id is among the stored ids, then refreshes the summary through
	 * doSelectMarket. marketSet was emptied by clearStatus during updateCategory, so only these
	 * matches remain.
	 */
	public void initMarket(GoodsParameters parameters, FilterCategory filterCategory) {
		List<String> marketIds = parameters.getMarketIds();
		List<Market> markets = filterCategory.getMarkets();
		if (marketIds != null && marketIds.size() > 0 && markets != null) {
			for (int i = 0; i < markets.size(); i++) {
				Market market = markets.get(i);
				for (int j = 0; j < marketIds.size(); j++) {
					String s = marketIds.get(j);
					if (s != null && !"".equals(s) && s.equals(market.getId())) {
						marketSet.add(i);
					}
				}
			}
			adapterMarket.setSelectedList(marketSet);
			doSelectMarket(ftMarket.tagView.getSelectedList());
		}
	}
	/**
	 * Matches stored delivery codes against each mode's getCode, marks the matching positions, and
	 * refreshes the summary through doSelectDistribution.
	 */
	public void initDelivery(GoodsParameters parameters, FilterCategory filterCategory) {
		List<String> codes = parameters.getDeliveryModes();
		List<DeliveryModes> delivery = filterCategory.getDeliveryModes();
		if (codes != null && codes.size() > 0 && delivery != null) {
			for (int i = 0; i < delivery.size(); i++) {
				DeliveryModes deliveryModes = delivery.get(i);
				for (int j = 0; j < codes.size(); j++) {
					String s = codes.get(j);
					if (s != null && !"".equals(s) && s.equals(deliveryModes.getCode())) {
						deliverySet.add(i);
					}
				}
			}
			adapterDelivery.setSelectedList(deliverySet);
			doSelectDistribution(ftDistribution.tagView.getSelectedList());
		}
	}

	/**
	 * Matches stored payment codes against each mode's getCode, marks the matching positions, and
	 * refreshes the summary through doSelectPayment.
	 */
	public void initPayment(GoodsParameters parameters, FilterCategory filterCategory) {
		List<String> paymentCodes = parameters.getPaymentModes();
		List<PaymentModes> payment = filterCategory.getPaymentModes();
		if (paymentCodes != null && paymentCodes.size() > 0 && payment != null) {
			for (int i = 0; i < payment.size(); i++) {
				PaymentModes paymentModes = payment.get(i);
				for (int j = 0; j < paymentCodes.size(); j++) {
					String s = paymentCodes.get(j);
					if (s != null && !"".equals(s) && s.equals(paymentModes.getCode())) {
						paymentSet.add(i);
					}
				}
			}
			adapterPayment.setSelectedList(paymentSet);
			doSelectPayment(ftCategoryPayment.tagView.getSelectedList());
		}
	}
	/**
	 * Matches stored sale types against each entry's getType, marks the matching positions, and
	 * refreshes the summary through doSelectSale.
	 */
	public void initSale(GoodsParameters goodsParameters, FilterCategory filterCategory) {
		List<String> types = goodsParameters.getTypes();
		List<SaleTypes> saleTypes = filterCategory.getSaleTypes();
		if (types != null && types.size() > 0 && saleTypes != null) {
			for (int i = 0; i < saleTypes.size(); i++) {
				SaleTypes saleType = saleTypes.get(i);
				for (int j = 0; j < types.size(); j++) {
					String type = types.get(j);
					if (type != null && !"".equals(type) && type.equals(saleType.getType())) {
						saleSet.add(i);
					}
				}

			}
			adapterSaleTypes.setSelectedList(saleSet);
			doSelectSale(ftCategorySale.tagView.getSelectedList());

		}
	}

	/**
	 * Entry point for showing fresh data: updateCategory loads and resets every row, then the
	 * stored parameters are restored row by row. Markets are restored only when no fixed marketId
	 * hides that row.
	 */
	public void initStatus(FilterCategory filterCategory) {
		updateCategory(filterCategory);
		if (parameters != null && filterCategory != null) {
			initCategory(parameters, filterCategory);
			if (marketId == null || "".equals(marketId)) {
				initMarket(parameters, filterCategory);
			}
			initDelivery(parameters, filterCategory);
			initPayment(parameters, filterCategory);
			initSale(parameters, filterCategory);
		}
	}

	/** 品种更多 */
	private void intoMoreVarieties() {
		// The variety full list opens with the current picks and a cap of -1, which
		// showCategoryMore reads as the variety mode.
		showCategoryMore(categoryVarieties, categoryVarietiesSet, -1);
	}

	/** 品名更多 */
	private void intoMoreName() {
		// With no name chosen the set stays empty, so the full list opens with nothing selected.
		Set<Integer> selectPosSet = new HashSet<Integer>();
		if (categoryNamesSelect > -1) {
			selectPosSet = new HashSet<Integer>();
			selectPosSet.add(categoryNamesSelect);
		}
		// A cap of 1 keeps the full name list single-select and makes showCategoryMore use the
		// name title and confirm tag.
		showCategoryMore(categoryNames, selectPosSet, 1);
	}




	/** 初始化 分类 更多 */
	public void initCategoryMore(View inflate) {
		// Finds the full-list panel and its toolbar inside the given view, and loads the push-in
		// and push-out animations whose listeners drive the two state flags. ftCategoryMore is
		// looked up through the dialog, not through the panel.
		rlCategoryMore = inflate.findViewById(R.id.v_category_all);
		rlCategoryMore.setVisibility(View.GONE);
		tvTitle = (TextView) rlCategoryMore.findViewById(R.id.toolbar_title);
		vBack = rlCategoryMore.findViewById(R.id.baseback);
		tvRight = (TextView) rlCategoryMore.findViewById(R.id.rightbtn);
		ftCategoryMore = (TagFlowLayout) findViewById(R.id.t_tag_more);
		vBack.setVisibility(View.VISIBLE);
		tvRight.setText(R.string.sure);
		tvTitle.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.VISIBLE);

		tvRight.setOnClickListener(onClickMoreListener);
		vBack.setOnClickListener(onClickMoreListener);

		inAnim2 = AnimationUtils.loadAnimation(context, R.anim.anim_right_push_in);
		outAnim2 = AnimationUtils.loadAnimation(context, R.anim.anim_right_push_out);
		rlCategoryMore.setVisibility(View.GONE);
		inAnim2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMoreShowing = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isMoreDismiss = false;
			}
		});
		outAnim2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMoreDismiss = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isMoreShowing = false;
			}
		});

		if (adapterCategoryMore == null) {
			adapterCategoryMore = new TagAdapter<Comm>(categoryMore) {
				@Override
				public View getView(FlowLayout parent, int position, Comm comm) {
					TextView tv = (TextView) LayoutInflater.from(ProductFilterDialog.this.context).inflate(R.layout.tag, parent, false);
					// Full-list tags are one and a half times tagW; for example 256 becomes 384
					// pixels.
					tv.getLayoutParams().width = tagW * 3 / 2;
					tv.setText(comm.getName());
					return tv;
				}
			};
		}
		ftCategoryMore.setAdapter(adapterCategoryMore);
	}

	/** 分类 更多 */
	public void dismissCategoryMore() {
		// Starts the out animation and hides the panel at once; the out listener marks the panel
		// closed when the animation ends.
		if (!isMoreDismiss) {
			rlCategoryMore.startAnimation(outAnim2);
			rlCategoryMore.setVisibility(View.GONE);
		}
	}

	/** 是否显示所有分类 */
	public boolean isCategoryMoreShowing() {
		// The null check covers calls made before initCategoryMore has run.
		return rlCategoryMore != null && rlCategoryMore.getVisibility() == View.VISIBLE;
	}

	/** 品种 更多 */
	private void saveCategoryVarietiesMore() {
		// The full-list selection is copied to the short variety row and replaces
		// categoryVarietiesSet, which save turns into ids.
		Set<Integer> selectSet = ftCategoryMore.getSelectedList();
		// The same set goes to the short row and to categoryVarietiesSet, so both hold picks
		// beyond the five visible varieties too; the summary is rebuilt as in
		// doSelectCategoryVarieties.
		adapterCategoryVarieties.setSelectedList(selectSet);
		StringBuilder sbContent = new StringBuilder();
		int size = categoryVarieties.size();
		categoryVarietiesSet.clear();
		categoryVarietiesSet.addAll(selectSet);
		for (int i : selectSet) {
			if (i < size) {
				sbContent.append(categoryVarieties.get(i).getName()).append(",");

			}
		}
		String content = sbContent.toString();
		if (sbContent.length() > 0) {
			if (sbContent.lastIndexOf(",") == sbContent.length() - 1) { //去掉最后一个","
				content = sbContent.subSequence(0, sbContent.length() - 1).toString();
			}

		}
		ftCategoryVarieties.tvContent.setText(content);
	}

	/** 品名 更多 */
	private void saveCategoryNameMore() {
		// Takes the single pick from the full name list, applies it to the short name row, and
		// rebuilds the variety row the way doSelectCategoryNames does.
		Set<Integer> selectSet = ftCategoryMore.getSelectedList();
		adapterCategoryName.setSelectedList(selectSet);
		StringBuilder sbContent = new StringBuilder();
		int size = categoryNames.size();
		ftCategoryVarieties.tvContent.setText("");
		// Old variety picks belonged to the previous name.
		categoryVarietiesSet.clear();
		int position = -1;
		for (int i : selectSet) {
			if (i < size) {
				// categoryNamesSelect changes only when a valid pick exists; with an empty pick it
				// keeps its earlier value.
				categoryNamesSelect = i;
				position = i;
				sbContent.append(categoryNames.get(i).getName()); // 不加","
				break;
			}
		}
		ftCategoryName.tvContent.setText(sbContent.toString());

		if (selectSet.size() > 0) {
			if (position > -1 && position < categoryNames.size()) {
				ProductCategoryNames productCategoryNames = categoryNames.get(position);
				List<ProductCategoryVarieties> varieties = productCategoryNames.getVarieties();
				if (varieties != null && varieties.size() > 0) {
					ftCategoryVarieties.setVisibility(View.VISIBLE);
					updateVarieties(varieties);
					return;
				} else {
					ftCategoryVarieties.setVisibility(View.GONE);

				}
			} else {
				ftCategoryVarieties.setVisibility(View.GONE);
			}
		} else {
			ftCategoryVarieties.setVisibility(View.GONE);
		}
		ftCategoryVarieties.tvContent.setText("");
	}

	/** 显示分类所有 maxSelect<0:品种 否则:品类 */
	public void showCategoryMore(List<? extends Comm> list, Set<Integer> selectPosSet, int maxSelect) {
		// Opens only when the panel is neither showing nor animating; otherwise the call does
		// nothing.
		if (!isMoreShowing) {
			rlCategoryMore.startAnimation(inAnim2);
			rlCategoryMore.setVisibility(View.VISIBLE);
			// A negative maxSelect marks the variety mode and any other value the name mode. The
			// tag set on tvRight is what onClickMoreListener reads on confirm.
			ftCategoryMore.setMaxSelectCount(maxSelect);
			if (maxSelect < 0) {
				tvTitle.setText("品种");
				tvRight.setTag(R.id.item_key_position, "categoryVarieties");
			} else {
				tvTitle.setText("品类");
				tvRight.setTag(R.id.item_key_position, "categoryName");
			}
			// The shared list is refilled in place, and the selection is applied before the redraw
			// so the opened list shows the current picks; a null list leaves it empty.
			categoryMore.clear();
			if (list != null) {
				categoryMore.addAll(list);
			}
			if (selectPosSet != null) {
				adapterCategoryMore.setSelectedList(selectPosSet);
			}
			adapterCategoryMore.notifyDataChanged();
		}
	}



}
