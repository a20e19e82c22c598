/*
 * Listens on the bus for CategorySaveRequest, writes the list through CategoryOperator, and posts
 * CategorySaveEvent back when the request asks for one. The handler only saves; the featured flag
 * and payload ride along in the request, and the answer's request field hands them back to the
 * sender.
 */
package com.ixrovik.video.event.handler;

import com.ixrovik.video.data.dao.CategoryOperator;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.event.BaseSubscriber;
import com.ixrovik.video.event.RequestEvent;
import com.ixrovik.video.event.ResultEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Carries out category saves on CategoryOperator.
 */
public class CategoryHandler extends BaseSubscriber {

    public CategoryHandler(EventBus bus) {
        super(bus);
    }

    /**
     * A plain onEvent method runs on the posting thread under EventBus, so the sender waits for
     * the database write.
     */
    public void onEvent(CategorySaveRequest request) {
        // A false return still yields an answer when one is wanted, with success false.
        boolean saved = CategoryOperator.updateCategories(request.categories);
        if (request.needsCallback) {
            postEvent(new CategorySaveEvent(request, saved));
        }
    }

    /**
     * Stores the edited categories. featured asks the screen to rebuild its pages; the payload
     * names the category to select (an index or a Category).
     */
    public static class CategorySaveRequest extends RequestEvent {
        public final List<Category> categories;
        public final boolean featured;

        public CategorySaveRequest(Object sender, boolean needsCallback, Object payload, List<Category> categories,
                                   boolean featured) {
            super(sender, needsCallback, payload);
            this.categories = categories;
            this.featured = featured;
        }
    }

    public static class CategorySaveEvent extends ResultEvent {
        public CategorySaveEvent(RequestEvent request, boolean success) {
            super(request, success);
        }
    }

    public static class CategoriesEvent extends ResultEvent {
        public final List<Category> categories;

        public CategoriesEvent(RequestEvent request, boolean success, List<Category> categories) {
            super(request, success);
            this.categories = categories;
        }
    }
}
