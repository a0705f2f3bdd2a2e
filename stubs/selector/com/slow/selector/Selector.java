// Stand-in for com.slow.selector: a dialog for choosing a chain of entities level by level (e.g. province, city,
// area). For each level it asks the app's callback for the entities (showing the loading dialog until they are
// sent), lists them, and a tab row shows the chain chosen so far (tap a tab to choose that level again). When the
// last level is chosen, or a level comes back empty, it hands the chain and the names joined together to
// onEntitiesSelected and closes.
package com.slow.selector;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.slow.selector.model.SelectEntity;

import java.util.ArrayList;
import java.util.List;

public class Selector extends Dialog {
    public interface ISelectorEntitiesProvider {
        void sendEntities(List<SelectEntity> entities);
    }

    public interface SelectorEntitiesProviderCallback {
        void onEntitiesProvide(int level, SelectEntity parentSelectEntity, ISelectorEntitiesProvider selectorEntitiesProvider);

        void onEntitiesSelected(List<SelectEntity> selectEntityList, String selectEntitiesWholeName);
    }

    public static class Builder {
        private final Context context;
        private final List<SelectEntity> defaultEntities = new ArrayList<>();
        private int customColor = 0xFF2196F3;
        private int titleRes;
        private View closeBtn;
        private Dialog loadingDialog;
        private int maxLevel = 3;
        private SelectorEntitiesProviderCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDefaultEntities(List<SelectEntity> entities) {
            defaultEntities.clear();
            if (entities != null) {
                defaultEntities.addAll(entities);
            }
            return this;
        }

        public Builder setCustomColor(int color) {
            customColor = color;
            return this;
        }

        public Builder setTitle(int resId) {
            titleRes = resId;
            return this;
        }

        public Builder setCloseBtn(View closeBtn) {
            this.closeBtn = closeBtn;
            return this;
        }

        public Builder setLoadingDialog(Dialog loadingDialog) {
            this.loadingDialog = loadingDialog;
            return this;
        }

        public Builder setMaxLevel(int maxLevel) {
            this.maxLevel = maxLevel;
            return this;
        }

        public Builder setOnSelectorEntitiesProviderCallback(SelectorEntitiesProviderCallback callback) {
            this.callback = callback;
            return this;
        }

        public Selector create() {
            return new Selector(this);
        }
    }

    private final Builder builder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SelectEntity> chain;
    private final List<SelectEntity> shown = new ArrayList<>();
    private final LinearLayout tabs;
    private final ArrayAdapter<String> adapter;
    private int level;
    private int request;

    private Selector(Builder builder) {
        super(builder.context);
        this.builder = builder;
        this.chain = new ArrayList<>(builder.defaultEntities);
        Context context = builder.context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        FrameLayout header = new FrameLayout(context);
        TextView title = new TextView(context);
        if (builder.titleRes != 0) {
            title.setText(builder.titleRes);
        }
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        header.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (builder.closeBtn != null) {
            builder.closeBtn.setOnClickListener(v -> dismiss());
            header.addView(builder.closeBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        root.addView(header);
        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        tabScroll.addView(tabs);
        root.addView(tabScroll);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> choose(shown.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5f)));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (request == 0) {
            // Opens on the deepest level of the default chain, or on level 1.
            load(Math.max(1, Math.min(chain.size(), builder.maxLevel)));
        }
    }

    private void load(int newLevel) {
        level = newLevel;
        int token = ++request;
        refreshTabs();
        if (builder.callback == null) {
            return;
        }
        if (builder.loadingDialog != null) {
            builder.loadingDialog.show();
        }
        SelectEntity parent = level >= 2 && chain.size() >= level - 1 ? chain.get(level - 2) : null;
        builder.callback.onEntitiesProvide(level, parent, entities -> main.post(() -> {
            if (token == request) {
                show(entities);
            }
        }));
    }

    private void show(List<SelectEntity> entities) {
        if (builder.loadingDialog != null) {
            builder.loadingDialog.dismiss();
        }
        if ((entities == null || entities.isEmpty()) && level > 1 && chain.size() >= level - 1) {
            // Nothing below the chosen entity: the chain is complete.
            finish(new ArrayList<>(chain.subList(0, level - 1)));
            return;
        }
        shown.clear();
        adapter.clear();
        if (entities != null) {
            shown.addAll(entities);
        }
        for (SelectEntity e : shown) {
            SelectEntity current = chain.size() >= level ? chain.get(level - 1) : null;
            boolean chosen = current != null && current.getId() != null && current.getId().equals(e.getId());
            adapter.add((chosen ? "* " : "") + e.getName());
        }
    }

    private void choose(SelectEntity entity) {
        while (chain.size() >= level) {
            chain.remove(chain.size() - 1);
        }
        chain.add(entity);
        if (level >= builder.maxLevel) {
            finish(new ArrayList<>(chain));
        } else {
            load(level + 1);
        }
    }

    private void finish(List<SelectEntity> selected) {
        StringBuilder wholeName = new StringBuilder();
        for (SelectEntity e : selected) {
            wholeName.append(e.getName() == null ? "" : e.getName());
        }
        dismiss();
        if (builder.callback != null) {
            builder.callback.onEntitiesSelected(selected, wholeName.toString());
        }
    }

    private void refreshTabs() {
        tabs.removeAllViews();
        for (int i = 1; i <= Math.min(level, builder.maxLevel); i++) {
            TextView tab = new TextView(getContext());
            SelectEntity e = i <= chain.size() ? chain.get(i - 1) : null;
            tab.setText(e != null && e.getName() != null ? e.getName() : "请选择");
            tab.setTextColor(i == level ? builder.customColor : 0xFF333333);
            int pad = (int) (10 * getContext().getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            int target = i;
            tab.setOnClickListener(v -> load(target));
            tabs.addView(tab);
        }
    }
}
