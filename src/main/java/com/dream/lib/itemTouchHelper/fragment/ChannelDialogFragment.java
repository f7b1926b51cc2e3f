/*
 * Builds one flat RecyclerView list from two channel lists in a 4-column grid: a "mine" header, my
 * channels, an "others" header, then the other channels, with headers spanning the full row. Index
 * helpers translate between list positions and indices in each list. Click handlers and the drag
 * callback change the fragment's copies, refresh the adapter, and then call the listeners with
 * indices inside each list. mIsEdit, toggled from the first header, decides whether tapping one of
 * my channels moves it to the others or opens it and dismisses. Listeners are kept only in fields,
 * so a fragment recreated from its arguments starts with none.
 */
package com.dream.lib.itemTouchHelper.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dream.lib.R;
import com.dream.lib.itemTouchHelper.listerner.OnChannelListener;
import com.dream.lib.itemTouchHelper.listerner.OnItemClickListener;
import com.dream.lib.itemTouchHelper.model.Channel;
import com.dream.lib.itemTouchHelper.utils.ChannelConstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen channel picker: "my channels" above "other channels". A long press drags one of my
 * channels to reorder them; tapping another channel adds it to mine; in edit mode tapping one of
 * mine moves it to the others, outside edit mode it opens that channel and closes the picker.
 * The picker works on its own copies of the lists and reports each change to OnChannelListener,
 * so the caller makes the same change to its lists.
 */
public class ChannelDialogFragment extends DialogFragment {

    /**
     * Argument keys for the two channel lists, stored by newInstance and read back in onCreate.
     */
    private static final String DATA_SELECTED = "data_selected";
    private static final String DATA_UNSELECTED = "data_unselected";
    /**
     * Columns of the grid; each channel cell takes one span and each header takes all four, so a
     * header always starts a new row.
     */
    private static final int SPAN_COUNT = 4;

    private List<Channel> mMyChannels = new ArrayList<>();
    private List<Channel> mOtherChannels = new ArrayList<>();
    /**
     * Edit mode shows the delete marks and makes a tap on one of my channels move it to the others
     * instead of opening it.
     */
    private boolean mIsEdit = false;

    private ChannelAdapter mAdapter;
    private OnChannelListener mOnChannelListener;
    private OnItemClickListener mOnItemClickListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public static ChannelDialogFragment newInstance(List<Channel> selectedDatas, List<Channel> unselectedDatas) {
        ChannelDialogFragment dialogFragment = new ChannelDialogFragment();
        Bundle bundle = new Bundle();
        // Copying into ArrayList hands Bundle.putSerializable a Serializable list whatever List
        // type the caller passed, and adding or removing from the caller's lists afterwards does
        // not change the arguments.
        bundle.putSerializable(DATA_SELECTED, new ArrayList<>(selectedDatas));
        bundle.putSerializable(DATA_UNSELECTED, new ArrayList<>(unselectedDatas));
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void setOnListener(OnChannelListener channelListener, OnItemClickListener itemClickListener) {
        mOnChannelListener = channelListener;
        mOnItemClickListener = itemClickListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Copied again so that moving channels edits the fragment's own lists, not the
            // argument lists; without arguments both lists start empty.
            mMyChannels = new ArrayList<>((List<Channel>) bundle.getSerializable(DATA_SELECTED));
            mOtherChannels = new ArrayList<>((List<Channel>) bundle.getSerializable(DATA_UNSELECTED));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.channel_dialog_fragment, container, false);
        view.findViewById(R.id.channel_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.channel_dialog_recycler);
        mAdapter = new ChannelAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example with 3 of my channels: positions 1 to 3 get one column each, while the
                // headers at 0 and 4 fill their rows.
                int viewType = mAdapter.getItemViewType(position);
                return viewType == ChannelConstance.TYPE_MY_CHANNEL || viewType == ChannelConstance.TYPE_OTHER_CHANNEL
                        ? 1 : SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        // ItemTouchHelper's default long-press drag runs through DragCallback, which limits
        // dragging to my channels.
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, once the dialog's window exists, to make it fill the screen on a
        // white background.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * List position of my channel index: after the "my channels" header.
     */
    private static int myChannelPosition(int index) {
        // Position 0 is the first header, so my channel 0 is at list position 1.
        return index + 1;
    }

    /**
     * List position of other channel index: after my channels and the "other channels" header.
     */
    private int otherChannelPosition(int index) {
        // Example: with 3 of mine, the others header is at 4 and other channel 0 is at 3 + 2 + 0 =
        // 5.
        return mMyChannels.size() + 2 + index;
    }

    private void onMyChannelClick(int index) {
        if (mIsEdit) {
            // In edit mode the channel leaves my list and is appended to the others, so the
            // listener gets its old index among mine and its new last index among the others;
            // notifyDataSetChanged is used because the second header and every later row shift.
            Channel channel = mMyChannels.remove(index);
            mOtherChannels.add(channel);
            mAdapter.notifyDataSetChanged();
            if (mOnChannelListener != null) {
                mOnChannelListener.onMoveToOtherChannel(index, mOtherChannels.size() - 1);
            }
        } else {
            // Outside edit mode the tap reports the index among my channels, then the picker
            // closes.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(index);
            }
            dismiss();
        }
    }

    private void onOtherChannelClick(int index) {
        // Removed from the others and appended as my last channel; with 3 of mine before the tap,
        // the listener gets endPos 3.
        Channel channel = mOtherChannels.remove(index);
        mMyChannels.add(channel);
        mAdapter.notifyDataSetChanged();
        if (mOnChannelListener != null) {
            mOnChannelListener.onMoveToMyChannel(index, mMyChannels.size() - 1);
        }
    }

    private class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Two header rows plus every channel, so with no channels at all the list still shows
            // both headers.
            return mMyChannels.size() + mOtherChannels.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 3 of mine and 2 others: 0 is the first header, 1 to 3 are my channels,
            // 4 is the second header, and 5 and 6 are the others.
            if (position == 0) {
                return ChannelConstance.TYPE_MY_CHANNEL_HEADER;
            } else if (position <= mMyChannels.size()) {
                return ChannelConstance.TYPE_MY_CHANNEL;
            } else if (position == mMyChannels.size() + 1) {
                return ChannelConstance.TYPE_OTHER_CHANNEL_HEADER;
            }
            return ChannelConstance.TYPE_OTHER_CHANNEL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == ChannelConstance.TYPE_MY_CHANNEL_HEADER || viewType == ChannelConstance.TYPE_OTHER_CHANNEL_HEADER) {
                return new HeaderHolder(inflater.inflate(R.layout.channel_dialog_item_header, parent, false));
            }
            final ChannelHolder holder = new ChannelHolder(inflater.inflate(R.layout.channel_dialog_item_channel, parent, false));
            // One listener per created holder; it reads the adapter position at click time, so it
            // stays right after drags and moves have rebound the holder elsewhere.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // NO_POSITION while the item is being removed or while the data has changed
                    // but is not yet laid out; the tap is ignored then.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Channel holders only ever hold the two channel types, so anything other than
                    // TYPE_MY_CHANNEL here is one of the other channels.
                    if (getItemViewType(position) == ChannelConstance.TYPE_MY_CHANNEL) {
                        onMyChannelClick(position - myChannelPosition(0));
                    } else {
                        onOtherChannelClick(position - otherChannelPosition(0));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == ChannelConstance.TYPE_MY_CHANNEL_HEADER) {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.title.setText(R.string.channel_dialog_my_channel);
                headerHolder.tip.setText(mIsEdit ? R.string.channel_dialog_my_tip_edit : R.string.channel_dialog_my_tip);
                headerHolder.edit.setVisibility(View.VISIBLE);
                headerHolder.edit.setText(mIsEdit ? R.string.channel_dialog_finish : R.string.channel_dialog_edit);
                // Flipping edit mode rebinds every row, so the tips, this button's text and each
                // delete mark follow the new state.
                headerHolder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsEdit = !mIsEdit;
                        notifyDataSetChanged();
                    }
                });
            } else if (viewType == ChannelConstance.TYPE_OTHER_CHANNEL_HEADER) {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.title.setText(R.string.channel_dialog_other_channel);
                headerHolder.tip.setText(R.string.channel_dialog_other_tip);
                headerHolder.edit.setVisibility(View.GONE);
            } else if (viewType == ChannelConstance.TYPE_MY_CHANNEL) {
                ChannelHolder channelHolder = (ChannelHolder) holder;
                channelHolder.name.setText(mMyChannels.get(position - myChannelPosition(0)).getTitle());
                // The delete mark shows only in edit mode, where a tap moves the channel to the
                // others.
                channelHolder.delete.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
            } else {
                ChannelHolder channelHolder = (ChannelHolder) holder;
                // Other channels are shown with a leading "+ " because tapping one adds it to
                // mine.
                channelHolder.name.setText("+ " + mOtherChannels.get(position - otherChannelPosition(0)).getTitle());
                channelHolder.delete.setVisibility(View.GONE);
            }
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView tip;
        TextView edit;

        HeaderHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.channel_dialog_header_title);
            tip = (TextView) itemView.findViewById(R.id.channel_dialog_header_tip);
            edit = (TextView) itemView.findViewById(R.id.channel_dialog_header_edit);
        }
    }

    private static class ChannelHolder extends RecyclerView.ViewHolder {
        TextView name;
        View delete;

        ChannelHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.channel_dialog_item_name);
            delete = itemView.findViewById(R.id.channel_dialog_item_delete);
        }
    }

    /**
     * Long press drags one of my channels within my channels.
     */
    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Returning 0 for headers and other channels means they cannot be dragged; my channels
            // drag in all four directions because the grid moves items across rows.
            if (viewHolder.getItemViewType() != ChannelConstance.TYPE_MY_CHANNEL) {
                return 0;
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Swipe flags are 0, so onSwiped is never reached and items cannot be swiped away.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Refusing targets that are not my channels keeps a dragged channel inside my section,
            // away from the headers and the others.
            if (target.getItemViewType() != ChannelConstance.TYPE_MY_CHANNEL) {
                return false;
            }
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Example: dragging list position 1 onto position 3 gives from 0 and to 2; removing
            // and then inserting at to matches what notifyItemMoved shows, and the listener gets
            // the same in-list indices.
            int from = fromPosition - myChannelPosition(0);
            int to = toPosition - myChannelPosition(0);
            Channel channel = mMyChannels.remove(from);
            mMyChannels.add(to, channel);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            if (mOnChannelListener != null) {
                mOnChannelListener.onItemMove(from, to);
            }
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }
}
