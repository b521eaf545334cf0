/*
 * Checks the server rules behind the topic, news and message screens by calling the app's API
 * directly, with no UI. Each call goes through ask, which passes a listener and waits until
 * onSuccess delivers an answer. Refused requests also come back through onSuccess with isSuccess
 * false. The rules are checked by both the answers and the store rows: only a comment's author may
 * delete it, news follow state belongs to each user, and the unread count tracks one user's read
 * and deleted messages.
 */
package com.aldelin.linkage.topic;

import static com.aldelin.linkage.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aldelin.linkage.App;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.NewsInforMationVo;
import com.aldelin.linkage.api.response.AddCommentResponse;
import com.aldelin.linkage.api.response.BaseGatewayResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.NewsInformationVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StringResponse;
import com.aldelin.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The rules the topic, news and message jobs rest on, through the app's API against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopicNewsMessageRulesTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    /** Sends a request through the app's API and waits for its answer. */
    static <T extends BaseGatewayResponse<?>> T ask(Consumer<SimpleResponseListener<T>> call) {
        // The listener fills this reference while await polls it, so the two sides share one slot.
        AtomicReference<T> answer = new AtomicReference<>();
        call.accept(new SimpleResponseListener<T>() {
            @Override
            public void onSuccess(T response) {
                answer.set(response);
            }
        });
        // Waits for any answer, refused or not. A response arriving through onSuccess is the only
        // way the wait ends.
        await(() -> answer.get() != null);
        return answer.get();
    }

    static void logout() {
        // Logs the current user out, so a following StandIn.login switches users.
        App.getApplication().getUser_2().logout();
    }

    @Test
    public void onlyTheAuthorDeletesAComment() {
        // 河西老李 (user 3) may not delete 测试用户's comments, on a topic or on news
        StandIn.login("13800000002");
        // User 3 tries to delete comment 2 and is refused with an error message.
        BooleanResponse topic = ask(l -> API.deleteTopicComment(null, 2, 5, l));
        assertFalse(topic.isSuccess());
        assertEquals("只能删除自己的评论", topic.getErrorMessage());
        BooleanResponse news = ask(l -> API.deleteNewsInformationComment(null, 2, 1, l));
        assertFalse(news.isSuccess());
        // The refused deletes leave both comment rows with delState 0.
        assertEquals(0, server.store().row("topicComments", 2).get("delState").getAsInt());
        assertEquals(0, server.store().row("newsComments", 2).get("delState").getAsInt());
        // his own: yes, and the topic's count follows
        long count = server.store().row("topics", 3).get("commentNum").getAsLong();
        // The comment is added to topic 3, and the topic's commentNum goes up by one.
        AddCommentResponse added = ask(l -> API.addTopicComment(null, "周六几点开始？", "3", "3", 0, null, null, l));
        assertEquals(count + 1, server.store().row("topics", 3).get("commentNum").getAsLong());
        // The new comment's id comes from the response's module and is used for the delete below.
        long id = added.response.getModule().id;
        // The typed lambda parameter lets ask infer T when its result is used directly in an
        // expression.
        assertTrue(ask((SimpleResponseListener<BooleanResponse> l) -> API.deleteTopicComment(null, id, 5, l)).isSuccess());
        assertEquals(count, server.store().row("topics", 3).get("commentNum").getAsLong());
    }

    static Map<Long, Integer> followStates() {
        // Asks for page 1 with 20 news items for the current user and maps each news id to its
        // concernState.
        NewsInformationVoListResponse list = ask(l -> API.getNewsInforMation(null, 1, 20, 1L,
                App.getApplication().getUser_2().getId(), l));
        Map<Long, Integer> states = new HashMap<>();
        for (NewsInforMationVo vo : list.response.getModule().rows) {
            states.put(vo.newsInformation.id, vo.concernState);
        }
        return states;
    }

    @Test
    public void newsFollowStateIsPerUser() {
        StandIn.login("13800000000");
        // User 1 starts out following news 2 but not news 3.
        assertEquals(Integer.valueOf(1), followStates().get(2L));
        assertEquals(Integer.valueOf(0), followStates().get(3L));
        assertTrue(ask((SimpleResponseListener<BooleanResponse> l) -> API.addNewsConcern(null, 3, 1, l)).isSuccess());
        // following twice is refused; the state stays
        assertFalse(ask((SimpleResponseListener<BooleanResponse> l) -> API.addNewsConcern(null, 3, 1, l)).isSuccess());
        assertEquals(Integer.valueOf(1), followStates().get(3L));
        // another user sees his own state
        logout();
        StandIn.login("13800000001");
        // The other user sees 0 for both news items, even the two that user 1 follows.
        assertEquals(Integer.valueOf(0), followStates().get(2L));
        assertEquals(Integer.valueOf(0), followStates().get(3L));
        // Unfollowing news this user never followed is refused.
        assertFalse(ask((SimpleResponseListener<BooleanResponse> l) -> API.deleteNewsConcern(null, 3, 1, l)).isSuccess());
    }

    @Test
    public void theUnreadCountFollowsReadAndDeletedMessagesOfTheUserOnly() {
        StandIn.login("13800000001");
        String me = App.getApplication().getUser_2().getId();
        // User 2 starts with "2" unread. Reading message 4 leaves "1", and deleting message 7
        // leaves "0".
        assertEquals("2", ask((SimpleResponseListener<StringResponse> l) -> API.getMessageCount(null, me, l)).response.getModule());
        assertTrue(ask((SimpleResponseListener<BooleanResponse> l) -> API.messageRead(null, 4, l)).isSuccess());
        assertEquals("1", ask((SimpleResponseListener<StringResponse> l) -> API.getMessageCount(null, me, l)).response.getModule());
        assertTrue(ask((SimpleResponseListener<BooleanResponse> l) -> API.deleteMessage(null, 7, l)).isSuccess());
        assertEquals("0", ask((SimpleResponseListener<StringResponse> l) -> API.getMessageCount(null, me, l)).response.getModule());
        // another user's message is not hers to read or delete
        assertFalse(ask((SimpleResponseListener<BooleanResponse> l) -> API.messageRead(null, 2, l)).isSuccess());
        assertFalse(ask((SimpleResponseListener<BooleanResponse> l) -> API.deleteMessage(null, 2, l)).isSuccess());
        assertEquals(0, server.store().row("messages", 2).get("isRead").getAsInt());
    }
}
