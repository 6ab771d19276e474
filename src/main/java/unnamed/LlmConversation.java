/*
 * Wraps a native conversation handle and runs a JSON send loop. A user message is sent, and while
 * the model answers with tool_calls, each call gets a tool_response and the batch goes back as a
 * tool-role message, for up to 25 rounds. A response with content ends the loop with a
 * ChatMessage, and any other outcome yields null. The alive flag is checked before sending and
 * cleared by close, which frees the native conversation at most once.
 */
package unnamed;

import com.google.ai.edge.litertlm.LiteRtLmJni;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LlmConversation implements AutoCloseable {

    public final long nativeHandle;
    public final DeviceFeedbackHandler toolRegistry;
    public final AtomicBoolean alive;

    public LlmConversation(long nativeHandle, DeviceFeedbackHandler toolRegistry) {
        this.nativeHandle = nativeHandle;
        this.toolRegistry = toolRegistry;
        this.alive = new AtomicBoolean(true);
    }

    public static ChatMessage sendMessage(LlmConversation conversation, MessageParts message) {
        ChatMessage userMessage = new ChatMessage(ChatRole.USER, message);
        if (conversation.alive.get()) {
            JsonObjectNode request = userMessage.toJson();

            // The tools string is serialized from EmptyToolSet and passed unchanged in every
            // round.
            String tools = JsonMapper.serialize(EmptyToolSet.INSTANCE).toString();

            int iter;
            // Tool calls from the model are answered and sent back, up to 25 rounds.
            for (iter = 0; iter < 25; ++iter) {
                String response =
                        LiteRtLmJni.a
                                .nativeSendMessage(
                                        conversation.nativeHandle,
                                        request.toString(),
                                        tools,
                                        null,
                                        null,
                                        null,
                                        null,
                                        -1,
                                        null,
                                        0,
                                        null);

                JsonObjectNode responseJson = JsonTextParser.parse(response).asObject();

                JsonObjectMap members = responseJson.members;
                if (members.containsKey("tool_calls")) {
                    t11 toolCalls = (t11) members.get("tool_calls");
                    t11 toolResponses = new t11();
                    Iterator iterator = toolCalls.f.iterator();
                    while (iterator.hasNext()) {
                        // Calls without a function member are skipped and get no response entry.
                        JsonObjectNode call = ((OptionalBase) iterator.next()).asObject();

                        if (call.members.containsKey("function")) {
                            JsonObjectNode function = call.getObject("function");
                            String name = function.getValue("name").asString();
                            JsonObjectNode arguments = function.getObject("arguments");
                            DeviceFeedbackHandler registry = conversation.toolRegistry;
                            name.getClass();
                            arguments.getClass();

                            try {
                                ((EmptyToolSet) registry.delegate).getClass();
                                throw new IllegalArgumentException("Tool not found: ".concat(name));
                            } catch (Exception e) {
                                // For a call named a, the response text is Error occured.
                                // java.lang.IllegalArgumentException: Tool not found: a, because
                                // String.valueOf uses the exception's toString.
                                d21 error = new d21("Error occured. ".concat(String.valueOf(e)));
                                JsonObjectNode toolResponse = new JsonObjectNode();
                                toolResponse.addProperty("type", "tool_response");
                                toolResponse.addProperty("name", name);
                                toolResponse.put("response", error);
                                toolResponses.g(toolResponse);
                            }
                        }
                    }

                    // The next round sends this tool message in place of the user message; its
                    // content is the array of all responses from this round.
                    JsonObjectNode toolMessage = new JsonObjectNode();

                    toolMessage.addProperty("role", "tool");

                    toolMessage.put("content", toolResponses);

                    request = toolMessage;
                } else if (members.containsKey("content")) {
                    // tool_calls is checked first, so a response that has both tool_calls and
                    // content is treated as another tool round.
                    return Uninitialized.toChatMessage(responseJson);
                } else {
                    AppLog.error(TextUtil.join("Invalid response from native layer: ", response));
                    return null;
                }
            }

            AppLog.error("Exceeded recurring tool call limit of 25");
            return null;
        } else {
            AppLog.error("Conversation is not alive.");
            return null;
        }
    }

    @Override
    public void close() {
        // compareAndSet lets exactly one close free the native handle, even when calls run
        // concurrently; any later call only logs.
        if (alive.compareAndSet(true, false)) {
            LiteRtLmJni.a.nativeDeleteConversation(nativeHandle);
        } else {
            AppLog.error("Conversation is closed already.");
        }
    }
}
