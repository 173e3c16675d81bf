/*
 * Lists fixed feedback categories and opens the description screen for the one the user taps.
 * onCreate sets the layout and toolbar and builds the list. createFeedbackItems supplies the
 * categories in display order, and FeedbackAdapter binds each one to a numbered row. A row tap
 * calls openDescription with the item's text, which travels in the "select_content" extra.
 * DescriptionActivity uses that text as its title and treats "Others" as needing a description.
 */
package com.dalvanix.voicerecorder.v1.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.BaseActivity;
import app.main.DrawableIds2;
import app.main.LayoutRes;
import app.main.StringIds;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityFeedback);

        // Initialize toolbar
        setupToolbar(StringIds.feedbackTitle);

        // Initialize the recycler view
        initRecyclerView();
    }

    /**
     * Returns the list of items to be shown.
     *
     * @return a list of items
     */
    public List<FeedbackItem> createFeedbackItems() {
        // A new list is built on each call, and its order is the numbering shown in the rows,
        // starting at 1. "Others" must match the literal checked in DescriptionActivity, or empty
        // descriptions stop being refused for it.
        List<FeedbackItem> items = new ArrayList<>();
        items.add(new FeedbackItem("Does not work"));
        items.add(new FeedbackItem("Could not play recording"));
        items.add(new FeedbackItem("Permissions"));
        items.add(new FeedbackItem("AD"));
        items.add(new FeedbackItem("Crash"));
        items.add(new FeedbackItem("Translation"));
        items.add(new FeedbackItem("Suggestion"));
        items.add(new FeedbackItem("Others"));
        return items;
    }

    /**
     * Sets up the recycler view with an adapter and layout manager.
     * Adds an item decoration to the list.
     */
    public final void initRecyclerView() {
        RecyclerView recyclerView = findViewById(DrawableIds2.feedbackList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FeedbackAdapter(createFeedbackItems()));
        // The divider is vertical to match the default vertical orientation of the
        // LinearLayoutManager set above.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));
    }

    /**
     * Shared by every row's click handler; the title is passed through unchanged as the extra that
     * DescriptionActivity reads.
     */
    public void openDescription(String title) {
        // Open description class
        Intent intent = new Intent(this, DescriptionActivity.class);
        intent.putExtra("select_content", title);
        startActivity(intent);
    }

    /**
     * Immutable label for one category; the same text is shown in the row and sent on to the
     * description screen.
     */
    public static class FeedbackItem {
        public final String text;

        public FeedbackItem(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder> {

        /**
         * Kept by reference, and read on every bind and by getItemCount.
         */
        public final List<FeedbackItem> items;

        public FeedbackAdapter(List<FeedbackItem> items) {
            this.items = items;
        }

        @Override
        public FeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Create the row view
            View rowView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemFeedback, parent, false);

            return new FeedbackViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final FeedbackViewHolder holder, int position) {
            // Each bind replaces both the holder's item and its click listener, so a recycled row
            // opens the category it currently shows.
            holder.item = items.get(position);

            // Set the text
            String label = getString(StringIds.feedbackItemFormat, position + 1, holder.item.getText());
            // Row numbers are one-based, so the third row gets 3 with "Permissions".
            holder.label.setText(label);

            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDescription(holder.item.getText());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the label view once per inflated row, so binding does no view search.
         */
        public class FeedbackViewHolder extends RecyclerView.ViewHolder {

            public final TextView label;

            // Local reference to the view
            public final View rowView;

            // Associated item for this view
            public FeedbackItem item;

            public FeedbackViewHolder(View rowView) {
                super(rowView);
                this.rowView = rowView;
                this.label = rowView.findViewById(DrawableIds2.feedbackItemText);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, and it closes this screen; super is still called
        // and its result returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
