/*
 * Drives a list of review rows, one per product, each with a product image, a star score, a text
 * box and up to five picture slots. The rows edit the shared AssessmentDataEntity directly: text
 * watchers, rating listeners and delete icons write into entity.getDatas() by row position, and
 * refreshImageViews keeps a per-row map in entity.getImgSeter() of which slots hold pictures,
 * which the slot click listeners read. Picking pictures leaves the adapter: startPictureSelect
 * stores the row in pickPos and opens PictureSelectActivity, and the screen must later hand the
 * result to setSelectedPics.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seltanor.common.http.RequestManager;
import com.seldalor.album.activity.PictureSelectActivity;
import com.seldalor.album.helper.ImageItem;
import com.seldalor.assessment.entity.AssessmentData;
import com.seldalor.assessment.entity.AssessmentDataEntity;
import com.seldalor.bbs.BbsImagesPopHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The entity's data list and flag list must line up by index and have an entry for every row,
 * because getView and all callbacks index both by position.
 */
public class PublishAssessmentAdapter extends BaseAdapter {
    private static final String TAG = PublishAssessmentAdapter.class.getSimpleName();
    /**
     * Latest holder of each row, indexed by row position; callbacks look a row's holder up by its
     * position in this list.
     */
    private ArrayList<ViewHolder> viewHolders = new ArrayList<>();
    private Context context;
    private AssessmentDataEntity entity;
    /**
     * Starts at 0, so setSelectedPics called before any picker was opened adds to row 0.
     */
    private int pickPos;

    /**
     * Views of one row, found once per inflate; slots 1 to 5 each pair a picture with its delete
     * icon.
     */
    class ViewHolder {
        ImageView ivImg1;
        ImageView ivImg2;
        ImageView ivImg3;
        ImageView ivImg4;
        ImageView ivImg5;
        ImageView ivDelImg1;
        ImageView ivDelImg2;
        ImageView ivDelImg3;
        ImageView ivDelImg4;
        ImageView ivDelImg5;
        EditText etAssessment;
        RatingBar rbScore;
        TextView tvImgTips;
        ImageView ivProductImg;
    }

    public PublishAssessmentAdapter(Context mContext, AssessmentDataEntity assessmentDataEntity) {
        this.context = mContext;
        this.entity = assessmentDataEntity;
    }

    @Override
    public int getCount() {
        // An entity or list that is null counts as no rows.
        return (entity != null && entity.getDatas() != null) ? entity.getDatas().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no entity or list, instead of throwing.
        return (entity != null && entity.getDatas() != null) ? entity.getDatas().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and a new inflated view are made on every call and convertView is never
        // reused, so no listener bound to an earlier position can end up on this row.
        final ViewHolder viewHolder = new ViewHolder();
        // Pads with nulls so set(position) works when rows are built out of order, and
        // setFocusedItem skips those gaps. Example: a first call for position 3 on an empty list
        // adds four nulls and then sets index 3.
        while (viewHolders.size() <= position) {
            viewHolders.add(null);
        }
        viewHolders.set(position, viewHolder);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params of the XML root are not applied.
        View view = inflater.inflate(R.layout.item_product_assessment, null);
        viewHolder.ivImg1 = (ImageView) view.findViewById(R.id.ivImg1);
        viewHolder.ivImg2 = (ImageView) view.findViewById(R.id.ivImg2);
        viewHolder.ivImg3 = (ImageView) view.findViewById(R.id.ivImg3);
        viewHolder.ivImg4 = (ImageView) view.findViewById(R.id.ivImg4);
        viewHolder.ivImg5 = (ImageView) view.findViewById(R.id.ivImg5);
        viewHolder.ivDelImg1 = (ImageView) view.findViewById(R.id.ivDelImg1);
        viewHolder.ivDelImg2 = (ImageView) view.findViewById(R.id.ivDelImg2);
        viewHolder.ivDelImg3 = (ImageView) view.findViewById(R.id.ivDelImg3);
        viewHolder.ivDelImg4 = (ImageView) view.findViewById(R.id.ivDelImg4);
        viewHolder.ivDelImg5 = (ImageView) view.findViewById(R.id.ivDelImg5);
        viewHolder.etAssessment = (EditText) view.findViewById(R.id.etAssessment);
        viewHolder.rbScore = (RatingBar) view.findViewById(R.id.rbScore);
        viewHolder.tvImgTips = (TextView) view.findViewById(R.id.tvImgTips);
        viewHolder.ivProductImg = (ImageView) view.findViewById(R.id.ivProductImg);
        // The row position is kept on the input so the text watcher can find which entry to
        // update.
        viewHolder.etAssessment.setTag(position);
        viewHolder.etAssessment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //让父布局不拦截触摸事件，由输入框自己处理滚动。
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false lets the input still handle the touch itself, including placing
                // the cursor.
                return false;
            }
        });

        // Keeps this row's holder and reads the row position back from the input's tag.
        class DescriptionWatcher implements TextWatcher {
            private ViewHolder holder;

            public DescriptionWatcher(ViewHolder holder) {
                super();
                this.holder = holder;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // do nothing
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag is set before the watcher is added, so it is always an Integer here.
                int position = (Integer) holder.etAssessment.getTag();
                // Any typed text drops the highlight that setFocusedItem puts on the focused row.
                if (s.toString().length() > 0) {
                    viewHolders.get(position).etAssessment.setBackgroundColor(Color.parseColor("#fafafa"));
                }
                // Over 1000 characters a warning is shown and a shortened text is stored.
                if (s.toString().length() > 1000) {
                    Toast.makeText(context, "宝贝的评价已超过1000字！", Toast.LENGTH_SHORT).show();
                    entity.getDatas().get(position).setGoodsDesc(s.toString().substring(0, 999));
                } else {
                    entity.getDatas().get(position).setGoodsDesc(s.toString());
                }
            }
        }
        // Added before updateItemView sets the text, so the watcher also runs when the stored text
        // is put back and writes the same value into the entity; an empty description is stored
        // back as an empty string.
        viewHolder.etAssessment.addTextChangedListener(new DescriptionWatcher(viewHolder));
        viewHolder.ivImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true flag means the slot shows a chosen picture and opens the preview at that
                // index; false means it is the add placeholder. Unboxing fails if the row's map
                // has no entry for the slot, and refreshImageViews writes one for every slot it
                // shows.
                Map<Integer, Boolean> imageSeter = entity.getImgSeter().get(position);
                if (imageSeter.get(0)) {
                    showImagePreview(position, 0);
                } else {
                    // The picker limit is five minus the slot index, so it always equals the free
                    // slots: tapping the add image in slot 3 with two pictures already chosen
                    // allows 3 more.
                    startPictureSelect(5, position);
                }
            }
        });
        // Slots 2 to 5 repeat slot 1 with indexes 1 to 4 and picker limits 4 down to 1.
        viewHolder.ivImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<Integer, Boolean> imageSeter = entity.getImgSeter().get(position);
                if (imageSeter.get(1)) {
                    showImagePreview(position, 1);
                } else {
                    startPictureSelect(4, position);
                }
            }
        });
        viewHolder.ivImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<Integer, Boolean> imageSeter = entity.getImgSeter().get(position);
                if (imageSeter.get(2)) {
                    showImagePreview(position, 2);
                } else {
                    startPictureSelect(3, position);
                }
            }
        });
        viewHolder.ivImg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<Integer, Boolean> imageSeter = entity.getImgSeter().get(position);
                if (imageSeter.get(3)) {
                    showImagePreview(position, 3);
                } else {
                    startPictureSelect(2, position);
                }
            }
        });
        viewHolder.ivImg5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<Integer, Boolean> imageSeter = entity.getImgSeter().get(position);
                if (imageSeter.get(4)) {
                    showImagePreview(position, 4);
                } else {
                    startPictureSelect(1, position);
                }
            }
        });
        viewHolder.ivDelImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing shifts later pictures one slot left, so the redraw moves every picture
                // after the deleted one.
                entity.getDatas().get(position).getSelectedPictrues().remove(0);
                updateItemView(viewHolders.get(position), position);
            }
        });
        // Each delete removes its slot's index; refreshImageViews shows a delete icon only on a
        // filled slot, so the index is always inside the list.
        viewHolder.ivDelImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity.getDatas().get(position).getSelectedPictrues().remove(1);
                updateItemView(viewHolders.get(position), position);
            }
        });
        viewHolder.ivDelImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity.getDatas().get(position).getSelectedPictrues().remove(2);
                updateItemView(viewHolders.get(position), position);
            }
        });
        viewHolder.ivDelImg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity.getDatas().get(position).getSelectedPictrues().remove(3);
                updateItemView(viewHolders.get(position), position);
            }
        });
        viewHolder.ivDelImg5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity.getDatas().get(position).getSelectedPictrues().remove(4);
                updateItemView(viewHolders.get(position), position);
            }
        });
        viewHolder.rbScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Every change, from the user or from code, is stored back as a whole-number
                // string and the row is drawn again.
                float handledRating = normalizeRating(rating);
                entity.getDatas().get(position).setGoodsScore("" + handledRating);
                updateItemView(viewHolders.get(position), position);
            }
        });
        // Fills the new views from the entity, after all listeners are attached.
        updateItemView(viewHolder, position);
        return view;
    }

    /**
     * Focus is cleared on every row first, so only the given row ends up focused with the
     * person_pic_backgroundred drawable; all other rows get the plain #fafafa background.
     */
    public void setFocusedItem(int position) {
        for (int i = 0; i < viewHolders.size(); i++) {
            ViewHolder holder = viewHolders.get(i);
            if (holder == null) {
                continue;
            }
            holder.etAssessment.clearFocus();
            if (i == position) {
                holder.etAssessment.setBackgroundResource(R.drawable.person_pic_backgroundred);
                holder.etAssessment.requestFocus();
            } else {
                holder.etAssessment.setBackgroundColor(Color.parseColor("#fafafa"));
            }
        }
    }

    private float normalizeRating(float rating) {
        // A rating of 0 becomes 1, and fractions round up: 2.5 gives 3.0, which is stored as the
        // string "3.0".
        return (float) Math.ceil(rating == 0 ? 1 : rating);
    }
    /**
     * 预览图片
     */
	private void showImagePreview(int position, int clickPos) {
		// Preview URLs come from the full image paths in the row's list order, so clickPos indexes
		// straight into them.
		int size = entity.getDatas().get(position).getSelectedPictrues().size();
		String[] urls = new String[size];
		for (int i = 0; i < size; i++) {
			urls[i] = "file://" + entity.getDatas().get(position).getSelectedPictrues().get(i).imagePath;
		}
		BbsImagesPopHolder bbsImagesPopHolder = new BbsImagesPopHolder(context, urls, null, clickPos);
		bbsImagesPopHolder.show();
	}

	private void startPictureSelect(int maxNum, int pickPos) {
		// The picker runs as a separate activity, so the row is remembered here; setSelectedPics
		// later adds the result to this row, which is the row whose picker was opened last.
		this.pickPos = pickPos;
		Intent intent = new Intent(context, PictureSelectActivity.class);
		intent.putExtra("max_select_num_flag", maxNum);
		intent.putExtra("is_need_judge_picture_size", false);
		// No result is requested here; the picked pictures reach this row only when
		// setSelectedPics is called.
		context.startActivity(intent);
	}

	/**
	 * Adds the pictures returned by the picker to the row stored in pickPos and redraws that row.
	 */
	public void setSelectedPics(List<ImageItem> pics) {
		Log.d(TAG, "setSelectPics mPickPos=" + pickPos);

		// The cast requires the row's picture list to be an ArrayList at runtime, or it throws
		// ClassCastException.
		ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) (entity.getDatas().get(pickPos).getSelectedPictrues());
		// Both branches leave the old pictures followed by the new ones, and the same list object
		// is kept and refilled.
		if (imageItems.size() == 0) {
			imageItems.addAll(pics);
		} else {
			// New pictures are appended after the ones already chosen: two existing plus three
			// picked gives five, in that order.
			ArrayList<ImageItem> tmp = new ArrayList<ImageItem>();
			for (int i = 0; i < imageItems.size(); i++) {
				tmp.add(i, imageItems.get(i));
			}
			tmp.addAll(pics);
			imageItems.clear();
			imageItems.addAll(tmp);
		}
		entity.getDatas().get(pickPos).setSelectedPictrues(imageItems);
		// If row pickPos was never built, viewHolders.get throws IndexOutOfBoundsException.
		updateItemView(viewHolders.get(pickPos), pickPos);
	}

	/**
	 * Shows the row's pictures in the five slots, shows or hides the tips text, and updates the
	 * row's per-slot flags in the entity.
	 */
	public void refreshImageViews(ViewHolder holder, List<ImageItem> pics, int pos) {
		Log.d(TAG, "refreshImageViews pos=" + pos);
		ViewHolder viewHolder = holder;
		// The flag list is indexed by row position alongside the data list, one map from slot
		// index to flag per row.
		ArrayList<Map<Integer, Boolean>> imageSeterList = (ArrayList<Map<Integer, Boolean>>) entity.getImgSeter();
		// The map is changed in place, so the click listeners see the new flags at once.
		Map<Integer, Boolean> imageSeter = imageSeterList.get(pos);

		int size = pics.size();
		if (size > 0) {
			viewHolder.tvImgTips.setVisibility(View.GONE);
		} else {
			viewHolder.tvImgTips.setVisibility(View.VISIBLE);
		}

		// Pictures fill slots from the left, the slot right after the last picture shows the add
		// placeholder with its flag false, and later slots are hidden. With two pictures, slots 1
		// and 2 show them with delete icons, slot 3 offers to add, and slots 4 and 5 are hidden.
		// With five there is no add slot.
		if (size == 0) {
			// Only the add slot's flag is written false; flags for later slots keep their old
			// values, but those slots are hidden, so no click reaches them.
			imageSeter.put(0, false);
			viewHolder.ivImg1.setVisibility(View.VISIBLE);
			viewHolder.ivDelImg1.setVisibility(View.GONE);
			viewHolder.ivImg1.setImageResource(R.drawable.person_pic_add_default);

			viewHolder.ivImg2.setVisibility(View.GONE);
			viewHolder.ivDelImg2.setVisibility(View.GONE);
			viewHolder.ivImg3.setVisibility(View.GONE);
			viewHolder.ivDelImg3.setVisibility(View.GONE);
			viewHolder.ivImg4.setVisibility(View.GONE);
			viewHolder.ivDelImg4.setVisibility(View.GONE);
			viewHolder.ivImg5.setVisibility(View.GONE);
			viewHolder.ivDelImg5.setVisibility(View.GONE);
		} else if (size == 1) {
			imageSeter.put(1, false);
			viewHolder.ivImg2.setVisibility(View.VISIBLE);
			viewHolder.ivDelImg2.setVisibility(View.GONE);
			viewHolder.ivImg2.setImageResource(R.drawable.person_pic_add_default);

			viewHolder.ivImg3.setVisibility(View.GONE);
			viewHolder.ivDelImg3.setVisibility(View.GONE);
			viewHolder.ivImg4.setVisibility(View.GONE);
			viewHolder.ivDelImg4.setVisibility(View.GONE);
			viewHolder.ivImg5.setVisibility(View.GONE);
			viewHolder.ivDelImg5.setVisibility(View.GONE);
		} else if (size == 2) {
			imageSeter.put(2, false);
			viewHolder.ivImg3.setVisibility(View.VISIBLE);
			viewHolder.ivDelImg3.setVisibility(View.GONE);
			viewHolder.ivImg3.setImageResource(R.drawable.person_pic_add_default);

			viewHolder.ivImg4.setVisibility(View.GONE);
			viewHolder.ivDelImg4.setVisibility(View.GONE);
			viewHolder.ivImg5.setVisibility(View.GONE);
			viewHolder.ivDelImg5.setVisibility(View.GONE);
		} else if (size == 3) {
			imageSeter.put(3, false);
			viewHolder.ivImg4.setVisibility(View.VISIBLE);
			viewHolder.ivDelImg4.setVisibility(View.GONE);
			viewHolder.ivImg4.setImageResource(R.drawable.person_pic_add_default);

			viewHolder.ivImg5.setVisibility(View.GONE);
			viewHolder.ivDelImg5.setVisibility(View.GONE);
		} else if (size == 4) {
			imageSeter.put(4, false);
			viewHolder.ivImg5.setVisibility(View.VISIBLE);
			viewHolder.ivDelImg5.setVisibility(View.GONE);
			viewHolder.ivImg5.setImageResource(R.drawable.person_pic_add_default);
		}

		for (int i = 0; i < size; i++) {
			String path = "file://";
			// The thumbnail is used when present, else the full image. The preview always loads
			// the full image.
			if (!TextUtils.isEmpty(pics.get(i).thumbnailPath)) {
				path += pics.get(i).thumbnailPath;
			} else {
				path += pics.get(i).imagePath;
			}

			// Each filled slot also reveals the next slot, which the branch above set to the add
			// placeholder. Pictures past the fifth are not shown.
			switch (i) {
				case 0:
					viewHolder.ivImg2.setVisibility(View.VISIBLE);

					RequestManager.getImageRequest(context).startImageRequest(path, viewHolder.ivImg1,
							ImageOptions.getDefaultOption(context));
					viewHolder.ivDelImg1.setVisibility(View.VISIBLE);
					imageSeter.put(0, true);
					break;
				case 1:
					viewHolder.ivImg3.setVisibility(View.VISIBLE);
					RequestManager.getImageRequest(context).startImageRequest(path, viewHolder.ivImg2,
							ImageOptions.getDefaultOption(context));
					viewHolder.ivDelImg2.setVisibility(View.VISIBLE);
					imageSeter.put(1, true);
					break;
				case 2:
					viewHolder.ivImg4.setVisibility(View.VISIBLE);
					RequestManager.getImageRequest(context).startImageRequest(path, viewHolder.ivImg3,
							ImageOptions.getDefaultOption(context));
					viewHolder.ivDelImg3.setVisibility(View.VISIBLE);
					imageSeter.put(2, true);
					break;
				case 3:
					viewHolder.ivImg5.setVisibility(View.VISIBLE);
					RequestManager.getImageRequest(context).startImageRequest(path, viewHolder.ivImg4,
							ImageOptions.getDefaultOption(context));
					viewHolder.ivDelImg4.setVisibility(View.VISIBLE);
					imageSeter.put(3, true);
					break;
				case 4:
					RequestManager.getImageRequest(context).startImageRequest(path, viewHolder.ivImg5,
							ImageOptions.getDefaultOption(context));
					viewHolder.ivDelImg5.setVisibility(View.VISIBLE);
					imageSeter.put(4, true);
					break;
				default:
					break;
			}
		}
		// The map was changed in place, so this set and the setImgSeter below write the same
		// objects back.
		imageSeterList.set(pos, imageSeter);
		for (int j = 0; j < imageSeterList.get(pos).size(); j++) {
			Log.d(TAG, "pos=" + pos + ",j=" + j + ",imageSeterList.get(pos).get(j)=" +
					String.valueOf(imageSeterList.get(pos).get(j)));
		}

		entity.setImgSeter(imageSeterList);
	}

	/**
	 * Redraws one row from its entity data: product image, rating, text and pictures. A null entry
	 * is skipped.
	 */
	public void updateItemView(ViewHolder viewHolder, int pos) {
		Log.d(TAG, "updateProductAssessmentView pos=" + pos);
		// The entry is read by position, so a position past the end of the list throws before the
		// null check.
		AssessmentData data = entity.getDatas().get(pos);
		Log.d(TAG, "AssessmentData=" + data);
		if (data != null) {
			loadProductImage(data, viewHolder.ivProductImg);

			Log.d(TAG, "data.getGoodsScore()=" + data.getGoodsScore() + ",entity.getDeliver()="
					+ entity.getDeliver() + ",entity.getService()=" + entity.getService());
			// The goods score must be a numeric string; a null or non-numeric score makes
			// Float.valueOf throw.
			viewHolder.rbScore.setRating((float) Math.ceil(Float.valueOf(data.getGoodsScore())));

			// Empty or null text shows the hint instead.
			if (data.getGoodsDesc() == null || data.getGoodsDesc().equals("")) {
				viewHolder.etAssessment.setText("");
				// The hint shows only while the text is empty, which the setText above ensures.
				viewHolder.etAssessment.setHint(context.getResources().getString(R.string.assessment_hint));
			} else {
				viewHolder.etAssessment.setText(data.getGoodsDesc());
			}
			Log.d(TAG, "data.getSelectedPictrues()=" + data.getSelectedPictrues() +
					",data.getSelectedPictrues().size()=" + data.getSelectedPictrues().size());
			if (data.getSelectedPictrues() != null) {
				updatePictures(viewHolder, data.getSelectedPictrues(), pos);
			}
		}
	}

	/**
	 * Logs the position and passes everything on to refreshImageViews.
	 */
	private void updatePictures(ViewHolder viewHolder, List<ImageItem> pics, int pos) {
		Log.d(TAG, "updatePictures pos=" + pos);
		refreshImageViews(viewHolder, pics, pos);
	}

	private void loadProductImage(AssessmentData data, ImageView ivProductImg) {
		String url = data.getImgHeadURL();
		RequestManager.getImageRequest(context).startImageRequest(url, ivProductImg,
				ImageOptions.getDefaultOption(context));
	}
}
