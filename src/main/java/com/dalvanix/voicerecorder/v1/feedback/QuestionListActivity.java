/*
 * Shows the report types from ReportTypes as a numbered list of titles, where tapping a row
 * expands its description. A floating button opens the feedback category screen. At most one row
 * is expanded at a time: selectedPosition records it, the row click handler sets or clears it, and
 * notifyDataSetChanged rebinds every row so each shows or hides its description from that field.
 * onCreate installs the toolbar as the action bar with an up arrow, wires the button, and hands
 * the list to setupRecyclerView.
 */
package com.dalvanix.voicerecorder.v1.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.activity.BaseActivity;
import app.main.DrawableIds2;
import app.main.LayoutRes;
import app.main.StringIds;
import f.h.c.f.feedback.ReportTypes;

import java.util.List;

public class QuestionListActivity extends BaseActivity {

    // Selected expanded item position
    public int selectedPosition = -1;

    public final void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayout.VERTICAL));
        // The report types are fetched once, when the screen is created, and held by the adapter
        // for its lifetime.
        recyclerView.setAdapter(new QuestionAdapter(ReportTypes.getTypes(this)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityQuestionList);

        // Initialize toolbar
        Toolbar toolbar = findViewById(DrawableIds2.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar, which would
        // otherwise return null and leave the up arrow off.
        setSupportActionBar(toolbar);
        toolbar.setTitle(StringIds.questionListTitle);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Feedback button
        FloatingActionButton floatButton = findViewById(DrawableIds2.feedbackButton);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open feedback screen
                Intent intent = new Intent(QuestionListActivity.this, FeedbackActivity.class);
                // FeedbackActivity opens on top of this list, so pressing back returns here.
                startActivity(intent);
            }
        });

        // Initialize the recycler view
        RecyclerView recyclerView = findViewById(DrawableIds2.questionList);
        setupRecyclerView(recyclerView);
    }

    public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

        /**
         * Kept by reference, and read on every bind and by getItemCount.
         */
        public final List<ReportTypes.ReportType> items;

        public QuestionAdapter(List<ReportTypes.ReportType> items) {
            this.items = items;
        }

        @Override
        public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Create the row view
            View rowView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemQuestion, parent, false);

            return new QuestionViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final QuestionViewHolder holder, final int position) {
            holder.item = items.get(position);

            // Item number
            String label = getString(StringIds.questionItemFormat, position + 1, holder.item.title);
            // Question numbers are one-based, so the first type is shown with 1 before its title.
            holder.titleText.setText(label);

            // Item description
            holder.detailText.setText(holder.item.description);

            // Captured when the row is bound, and compared with selectedPosition when the row is
            // tapped.
            final int adapterPosition = holder.getAdapterPosition();
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle example: with nothing open (-1), tapping row 2 sets 2, and tapping
                    // row 2 again resets it to -1. Tapping row 4 while 2 is open sets 4, which
                    // closes 2.
                    if (selectedPosition == adapterPosition) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = adapterPosition;
                    }
                    // Rebinds every row, not just the two that changed, so the previously expanded
                    // row collapses on its next bind.
                    notifyDataSetChanged();
                }
            });

            // Expand or collapse description
            boolean isSelected = selectedPosition == position;
            // Set on every bind, in both directions, because holders are reused; otherwise a
            // holder that last showed an expanded row would keep its description visible at a new
            // position. GONE also removes the space, so collapsed rows show only the title.
            holder.detailText.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class QuestionViewHolder extends RecyclerView.ViewHolder {

            // Question number and title
            public final TextView titleText;

            // Question description
            public final TextView detailText;

            // Local reference to the view
            public final View rowView;

            // Associated item for this view
            public ReportTypes.ReportType item;

            /**
             * Finds both text views once per inflated row, so binding only sets text and
             * visibility.
             */
            public QuestionViewHolder(View rowView) {
                super(rowView);
                this.rowView = rowView;
                this.titleText = rowView.findViewById(DrawableIds2.questionTitle);
                this.detailText = rowView.findViewById(DrawableIds2.questionDetail);
            }

            @Override
            public String toString() {
                // Adds the displayed title to the default holder string, so debug output shows
                // which question a holder is showing.
                return super.toString() + " '" + titleText.getText() + "'";
            }
        }
    }
}
