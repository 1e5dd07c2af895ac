/*
 * Stand-in for the native pjsua library (the JNI side of the SIP stack, a .so that is not in the
 * tree and not on Maven Central): a plain Java class with the static functions that pjsua.java and
 * the SWIG struct wrappers of org.welrivel.jni call. It answers as a SIP stack whose packets reach
 * no one: accounts, buddies and calls are kept in memory; a REGISTER or an INVITE gets no answer,
 * so it fails with 408 Request Timeout after pjsip's transaction timeout (Timer B, 32 s), and a
 * call hung up before that ends with 487; no call ever gets media. Structs live in a map keyed by
 * a number that stands for their address.
 */
package org.welrivel.jni;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class pjsuaJNI {
  private static final int PJ_SUCCESS = 0, PJ_EINVAL = 70004, PJ_ENOTFOUND = 70006, PJ_EINVALIDOP = 70013;
  private static final long TIMER_B = 32000;
  private static final int CALLING = 1, DISCONNECTED = 6;

  // ---- struct memory ----
  private static final Map<Long, Map<String, Object>> heap = new HashMap<>();
  private static long next = 1;

  private static synchronized long alloc() {
    heap.put(next, new HashMap<String, Object>());
    return next++;
  }

  private static synchronized void free(long p) {
    heap.remove(p);
  }

  private static synchronized void put(long p, String field, Object value) {
    Map<String, Object> s = heap.get(p);
    if (s != null) s.put(field, value);
  }

  private static synchronized Object get(long p, String field) {
    Map<String, Object> s = heap.get(p);
    return s == null ? null : s.get(field);
  }

  private static Number num(long p, String field) {
    Object v = get(p, field);
    return v == null ? 0 : (Number) v;
  }

  /** a struct held by value inside another: made on first use, freed with nothing (lives with its parent) */
  private static synchronized long sub(long p, String field) {
    Object v = get(p, field);
    if (v == null && heap.containsKey(p)) put(p, field, v = alloc());
    return v == null ? 0 : (Long) v;
  }

  private static synchronized void copy(long p, String field, long from) {
    long to = sub(p, field);
    if (to != 0 && heap.containsKey(from)) {
      heap.get(to).clear();
      heap.get(to).putAll(heap.get(from));
    }
  }

  private static long string(String s) {
    long p = alloc();
    put(p, "ptr", s);
    put(p, "slen", (long) (s == null ? 0 : s.length()));
    return p;
  }

  private static String string(long p) {
    return (String) get(p, "ptr");
  }

  public static long pj_str_copy(String s) { return string(s); }
  public static String pj_str_t_ptr_get(long p, pj_str_t o) { return string(p); }
  public static long pj_str_t_slen_get(long p, pj_str_t o) { return num(p, "slen").longValue(); }

  // ---- the SWIG struct wrappers ----
  public static void delete_CustomNotifyHandlerCallback(long p) { free(p); }
  public static long new_CustomNotifyHandlerCallback() { return alloc(); }
  public static void delete_pj_str_t(long p) { free(p); }
  public static void delete_pj_stun_resolve_result(long p) { free(p); }
  public static void pj_stun_resolve_result_token_set(long p, pj_stun_resolve_result o, byte[] v) { put(p, "token", v); }
  public static byte[] pj_stun_resolve_result_token_get(long p, pj_stun_resolve_result o) { return (byte[]) get(p, "token"); }
  public static void pj_stun_resolve_result_status_set(long p, pj_stun_resolve_result o, int v) { put(p, "status", v); }
  public static int pj_stun_resolve_result_status_get(long p, pj_stun_resolve_result o) { return num(p, "status").intValue(); }
  public static void pj_stun_resolve_result_name_set(long p, pj_stun_resolve_result o, long v, pj_str_t vo) { copy(p, "name", v); }
  public static long pj_stun_resolve_result_name_get(long p, pj_stun_resolve_result o) { return sub(p, "name"); }
  public static void pj_stun_resolve_result_addr_set(long p, pj_stun_resolve_result o, long v) { put(p, "addr", v); }
  public static long pj_stun_resolve_result_addr_get(long p, pj_stun_resolve_result o) { return num(p, "addr").longValue(); }
  public static long new_pj_stun_resolve_result() { return alloc(); }
  public static void delete_pjmedia_jb_state(long p) { free(p); }
  public static void pjmedia_jb_state_frame_size_set(long p, pjmedia_jb_state o, long v) { put(p, "frame_size", v); }
  public static long pjmedia_jb_state_frame_size_get(long p, pjmedia_jb_state o) { return num(p, "frame_size").longValue(); }
  public static void pjmedia_jb_state_min_prefetch_set(long p, pjmedia_jb_state o, long v) { put(p, "min_prefetch", v); }
  public static long pjmedia_jb_state_min_prefetch_get(long p, pjmedia_jb_state o) { return num(p, "min_prefetch").longValue(); }
  public static void pjmedia_jb_state_max_prefetch_set(long p, pjmedia_jb_state o, long v) { put(p, "max_prefetch", v); }
  public static long pjmedia_jb_state_max_prefetch_get(long p, pjmedia_jb_state o) { return num(p, "max_prefetch").longValue(); }
  public static void pjmedia_jb_state_burst_set(long p, pjmedia_jb_state o, long v) { put(p, "burst", v); }
  public static long pjmedia_jb_state_burst_get(long p, pjmedia_jb_state o) { return num(p, "burst").longValue(); }
  public static void pjmedia_jb_state_prefetch_set(long p, pjmedia_jb_state o, long v) { put(p, "prefetch", v); }
  public static long pjmedia_jb_state_prefetch_get(long p, pjmedia_jb_state o) { return num(p, "prefetch").longValue(); }
  public static void pjmedia_jb_state_size_set(long p, pjmedia_jb_state o, long v) { put(p, "size", v); }
  public static long pjmedia_jb_state_size_get(long p, pjmedia_jb_state o) { return num(p, "size").longValue(); }
  public static void pjmedia_jb_state_avg_delay_set(long p, pjmedia_jb_state o, long v) { put(p, "avg_delay", v); }
  public static long pjmedia_jb_state_avg_delay_get(long p, pjmedia_jb_state o) { return num(p, "avg_delay").longValue(); }
  public static void pjmedia_jb_state_min_delay_set(long p, pjmedia_jb_state o, long v) { put(p, "min_delay", v); }
  public static long pjmedia_jb_state_min_delay_get(long p, pjmedia_jb_state o) { return num(p, "min_delay").longValue(); }
  public static void pjmedia_jb_state_max_delay_set(long p, pjmedia_jb_state o, long v) { put(p, "max_delay", v); }
  public static long pjmedia_jb_state_max_delay_get(long p, pjmedia_jb_state o) { return num(p, "max_delay").longValue(); }
  public static void pjmedia_jb_state_dev_delay_set(long p, pjmedia_jb_state o, long v) { put(p, "dev_delay", v); }
  public static long pjmedia_jb_state_dev_delay_get(long p, pjmedia_jb_state o) { return num(p, "dev_delay").longValue(); }
  public static void pjmedia_jb_state_avg_burst_set(long p, pjmedia_jb_state o, long v) { put(p, "avg_burst", v); }
  public static long pjmedia_jb_state_avg_burst_get(long p, pjmedia_jb_state o) { return num(p, "avg_burst").longValue(); }
  public static void pjmedia_jb_state_lost_set(long p, pjmedia_jb_state o, long v) { put(p, "lost", v); }
  public static long pjmedia_jb_state_lost_get(long p, pjmedia_jb_state o) { return num(p, "lost").longValue(); }
  public static void pjmedia_jb_state_discard_set(long p, pjmedia_jb_state o, long v) { put(p, "discard", v); }
  public static long pjmedia_jb_state_discard_get(long p, pjmedia_jb_state o) { return num(p, "discard").longValue(); }
  public static void pjmedia_jb_state_empty_set(long p, pjmedia_jb_state o, long v) { put(p, "empty", v); }
  public static long pjmedia_jb_state_empty_get(long p, pjmedia_jb_state o) { return num(p, "empty").longValue(); }
  public static long new_pjmedia_jb_state() { return alloc(); }
  public static void delete_pjmedia_rect_size(long p) { free(p); }
  public static void pjmedia_rect_size_w_set(long p, pjmedia_rect_size o, long v) { put(p, "w", v); }
  public static long pjmedia_rect_size_w_get(long p, pjmedia_rect_size o) { return num(p, "w").longValue(); }
  public static void pjmedia_rect_size_h_set(long p, pjmedia_rect_size o, long v) { put(p, "h", v); }
  public static long pjmedia_rect_size_h_get(long p, pjmedia_rect_size o) { return num(p, "h").longValue(); }
  public static long new_pjmedia_rect_size() { return alloc(); }
  public static void delete_pjmedia_rtcp_stat(long p) { free(p); }
  public static void pjmedia_rtcp_stat_start_set(long p, pjmedia_rtcp_stat o, long v, pj_time_val vo) { copy(p, "start", v); }
  public static long pjmedia_rtcp_stat_start_get(long p, pjmedia_rtcp_stat o) { return sub(p, "start"); }
  public static void pjmedia_rtcp_stat_tx_set(long p, pjmedia_rtcp_stat o, long v, pjmedia_rtcp_stream_stat vo) { copy(p, "tx", v); }
  public static long pjmedia_rtcp_stat_tx_get(long p, pjmedia_rtcp_stat o) { return sub(p, "tx"); }
  public static void pjmedia_rtcp_stat_rx_set(long p, pjmedia_rtcp_stat o, long v, pjmedia_rtcp_stream_stat vo) { copy(p, "rx", v); }
  public static long pjmedia_rtcp_stat_rx_get(long p, pjmedia_rtcp_stat o) { return sub(p, "rx"); }
  public static void pjmedia_rtcp_stat_rtt_set(long p, pjmedia_rtcp_stat o, long v) { put(p, "rtt", v); }
  public static long pjmedia_rtcp_stat_rtt_get(long p, pjmedia_rtcp_stat o) { return num(p, "rtt").longValue(); }
  public static void pjmedia_rtcp_stat_rtp_tx_last_ts_set(long p, pjmedia_rtcp_stat o, long v) { put(p, "rtp_tx_last_ts", v); }
  public static long pjmedia_rtcp_stat_rtp_tx_last_ts_get(long p, pjmedia_rtcp_stat o) { return num(p, "rtp_tx_last_ts").longValue(); }
  public static void pjmedia_rtcp_stat_rtp_tx_last_seq_set(long p, pjmedia_rtcp_stat o, int v) { put(p, "rtp_tx_last_seq", v); }
  public static int pjmedia_rtcp_stat_rtp_tx_last_seq_get(long p, pjmedia_rtcp_stat o) { return num(p, "rtp_tx_last_seq").intValue(); }
  public static void pjmedia_rtcp_stat_peer_sdes_set(long p, pjmedia_rtcp_stat o, long v) { put(p, "peer_sdes", v); }
  public static long pjmedia_rtcp_stat_peer_sdes_get(long p, pjmedia_rtcp_stat o) { return num(p, "peer_sdes").longValue(); }
  public static void pjmedia_rtcp_stat_peer_sdes_buf__set(long p, pjmedia_rtcp_stat o, String v) { put(p, "peer_sdes_buf_", v); }
  public static String pjmedia_rtcp_stat_peer_sdes_buf__get(long p, pjmedia_rtcp_stat o) { return (String) get(p, "peer_sdes_buf_"); }
  public static long new_pjmedia_rtcp_stat() { return alloc(); }
  public static void delete_pjmedia_rtcp_stream_stat(long p) { free(p); }
  public static void pjmedia_rtcp_stream_stat_update_set(long p, pjmedia_rtcp_stream_stat o, long v, pj_time_val vo) { copy(p, "update", v); }
  public static long pjmedia_rtcp_stream_stat_update_get(long p, pjmedia_rtcp_stream_stat o) { return sub(p, "update"); }
  public static void pjmedia_rtcp_stream_stat_update_cnt_set(long p, pjmedia_rtcp_stream_stat o, long v) { put(p, "update_cnt", v); }
  public static long pjmedia_rtcp_stream_stat_update_cnt_get(long p, pjmedia_rtcp_stream_stat o) { return num(p, "update_cnt").longValue(); }
  public static void pjmedia_rtcp_stream_stat_pkt_set(long p, pjmedia_rtcp_stream_stat o, long v) { put(p, "pkt", v); }
  public static long pjmedia_rtcp_stream_stat_pkt_get(long p, pjmedia_rtcp_stream_stat o) { return num(p, "pkt").longValue(); }
  public static void pjmedia_rtcp_stream_stat_bytes_set(long p, pjmedia_rtcp_stream_stat o, long v) { put(p, "bytes", v); }
  public static long pjmedia_rtcp_stream_stat_bytes_get(long p, pjmedia_rtcp_stream_stat o) { return num(p, "bytes").longValue(); }
  public static void pjmedia_rtcp_stream_stat_discard_set(long p, pjmedia_rtcp_stream_stat o, long v) { put(p, "discard", v); }
  public static long pjmedia_rtcp_stream_stat_discard_get(long p, pjmedia_rtcp_stream_stat o) { return num(p, "discard").longValue(); }
  public static void pjmedia_rtcp_stream_stat_loss_set(long p, pjmedia_rtcp_stream_stat o, long v) { put(p, "loss", v); }
  public static long pjmedia_rtcp_stream_stat_loss_get(long p, pjmedia_rtcp_stream_stat o) { return num(p, "loss").longValue(); }
  public static void pjmedia_rtcp_stream_stat_reorder_set(long p, pjmedia_rtcp_stream_stat o, long v) { put(p, "reorder", v); }
  public static long pjmedia_rtcp_stream_stat_reorder_get(long p, pjmedia_rtcp_stream_stat o) { return num(p, "reorder").longValue(); }
  public static void pjmedia_rtcp_stream_stat_dup_set(long p, pjmedia_rtcp_stream_stat o, long v) { put(p, "dup", v); }
  public static long pjmedia_rtcp_stream_stat_dup_get(long p, pjmedia_rtcp_stream_stat o) { return num(p, "dup").longValue(); }
  public static void pjmedia_rtcp_stream_stat_loss_period_set(long p, pjmedia_rtcp_stream_stat o, long v) { put(p, "loss_period", v); }
  public static long pjmedia_rtcp_stream_stat_loss_period_get(long p, pjmedia_rtcp_stream_stat o) { return num(p, "loss_period").longValue(); }
  public static void pjmedia_rtcp_stream_stat_jitter_set(long p, pjmedia_rtcp_stream_stat o, long v) { put(p, "jitter", v); }
  public static long pjmedia_rtcp_stream_stat_jitter_get(long p, pjmedia_rtcp_stream_stat o) { return num(p, "jitter").longValue(); }
  public static long new_pjmedia_rtcp_stream_stat() { return alloc(); }
  public static void delete_pjmedia_tone_desc(long p) { free(p); }
  public static void pjmedia_tone_desc_freq1_set(long p, pjmedia_tone_desc o, short v) { put(p, "freq1", v); }
  public static short pjmedia_tone_desc_freq1_get(long p, pjmedia_tone_desc o) { return num(p, "freq1").shortValue(); }
  public static void pjmedia_tone_desc_freq2_set(long p, pjmedia_tone_desc o, short v) { put(p, "freq2", v); }
  public static short pjmedia_tone_desc_freq2_get(long p, pjmedia_tone_desc o) { return num(p, "freq2").shortValue(); }
  public static void pjmedia_tone_desc_on_msec_set(long p, pjmedia_tone_desc o, short v) { put(p, "on_msec", v); }
  public static short pjmedia_tone_desc_on_msec_get(long p, pjmedia_tone_desc o) { return num(p, "on_msec").shortValue(); }
  public static void pjmedia_tone_desc_off_msec_set(long p, pjmedia_tone_desc o, short v) { put(p, "off_msec", v); }
  public static short pjmedia_tone_desc_off_msec_get(long p, pjmedia_tone_desc o) { return num(p, "off_msec").shortValue(); }
  public static void pjmedia_tone_desc_volume_set(long p, pjmedia_tone_desc o, short v) { put(p, "volume", v); }
  public static short pjmedia_tone_desc_volume_get(long p, pjmedia_tone_desc o) { return num(p, "volume").shortValue(); }
  public static long new_pjmedia_tone_desc() { return alloc(); }
  public static void delete_pjrpid_element(long p) { free(p); }
  public static void pjrpid_element_type_set(long p, pjrpid_element o, long v) { put(p, "type", v); }
  public static long pjrpid_element_type_get(long p, pjrpid_element o) { return num(p, "type").longValue(); }
  public static void pjrpid_element_id_set(long p, pjrpid_element o, long v, pj_str_t vo) { copy(p, "id", v); }
  public static long pjrpid_element_id_get(long p, pjrpid_element o) { return sub(p, "id"); }
  public static void pjrpid_element_activity_set(long p, pjrpid_element o, int v) { put(p, "activity", v); }
  public static int pjrpid_element_activity_get(long p, pjrpid_element o) { return num(p, "activity").intValue(); }
  public static void pjrpid_element_note_set(long p, pjrpid_element o, long v, pj_str_t vo) { copy(p, "note", v); }
  public static long pjrpid_element_note_get(long p, pjrpid_element o) { return sub(p, "note"); }
  public static long new_pjrpid_element() { return alloc(); }

  // A NOTIFY never comes in, so the callback object is not kept.
  public static void CustomNotifyHandlerCallback_director_connect(CustomNotifyHandlerCallback self, long p, boolean own, boolean weak) { }
  public static void CustomNotifyHandlerCallback_change_ownership(CustomNotifyHandlerCallback self, long p, boolean take) { }
  public static void CustomNotifyHandlerCallback_on_notify_received(long p, CustomNotifyHandlerCallback self, int call_id, long f, pj_str_t from, long e, pj_str_t event, long b, pj_str_t body) { }
  public static void CustomNotifyHandlerCallback_on_notify_receivedSwigExplicitCustomNotifyHandlerCallback(long p, CustomNotifyHandlerCallback self, int call_id, long f, pj_str_t from, long e, pj_str_t event, long b, pj_str_t body) { }

  public static int PJSUA_CALL_UNHOLD_get() { return 1; }
  public static int PJSUA_CALL_UPDATE_CONTACT_get() { return 2; }
  public static int PJSUA_CALL_INCLUDE_DISABLED_MEDIA_get() { return 4; }

  // ---- the stack ----
  private static final class Account {
    final int regTimeout;
    final long start = SystemClock.elapsedRealtime();
    Account(int regTimeout) { this.regTimeout = regTimeout; }
  }

  private static final class Call {
    final long start = SystemClock.elapsedRealtime();
    int state = CALLING, status;
    String text = "";
  }

  private static boolean created, started;
  private static int nextId;
  private static final Map<Integer, Account> accounts = new HashMap<>();
  private static final Map<Integer, String> buddies = new HashMap<>();
  private static final Map<Integer, Call> calls = new HashMap<>();
  private static final Map<Integer, Float> txLevels = new HashMap<>(), rxLevels = new HashMap<>();

  public static synchronized long get_error_message(int status) {
    switch (status) {
      case PJ_SUCCESS: return string("Success");
      case PJ_EINVAL: return string("Invalid argument");
      case PJ_ENOTFOUND: return string("Not found");
      case PJ_EINVALIDOP: return string("Invalid operation");
      default: return string("Unknown error " + status);
    }
  }

  public static synchronized int create() {
    destroy();
    created = true;
    return PJ_SUCCESS;
  }

  public static synchronized int init(long ua, pj_str_t uaObj, long stun, pj_str_t stunObj, long clockRate) {
    return created ? PJ_SUCCESS : PJ_EINVALIDOP;
  }

  public static synchronized int start() {
    started = created;
    return created ? PJ_SUCCESS : PJ_EINVALIDOP;
  }

  public static synchronized int destroy() {
    created = started = false;
    accounts.clear();
    buddies.clear();
    calls.clear();
    return PJ_SUCCESS;
  }

  public static synchronized int transport_create(int type, int port, int[] id) {
    if (!created || type < 1 || type > 3) return PJ_EINVAL;
    id[0] = nextId++;
    return PJ_SUCCESS;
  }

  public static synchronized int acc_add(long uri, pj_str_t u, long reg, pj_str_t r, int regTimeout, long user, pj_str_t us, long pass, pj_str_t pw, int[] id) {
    if (!started || string(uri) == null) return PJ_EINVAL;
    id[0] = nextId++;
    accounts.put(id[0], new Account(regTimeout));
    return PJ_SUCCESS;
  }

  public static synchronized int acc_del(int acc) {
    return accounts.remove(acc) == null ? PJ_EINVAL : PJ_SUCCESS;
  }

  /** 0 while the REGISTER waits (or when the account does not register), then 408 */
  public static synchronized int acc_get_reg_status(int acc) {
    Account a = accounts.get(acc);
    return a == null || a.regTimeout == 0 || SystemClock.elapsedRealtime() - a.start < TIMER_B ? 0 : 408;
  }

  public static synchronized long acc_get_reg_status_text(int acc) {
    return string(acc_get_reg_status(acc) == 408 ? "Request Timeout" : "");
  }

  public static synchronized int acc_set_online_status2(int acc, int online, long pr, pjrpid_element prObj) {
    return accounts.containsKey(acc) ? PJ_SUCCESS : PJ_EINVAL;
  }

  public static synchronized int buddy_add(long uri, pj_str_t u, int[] id) {
    id[0] = nextId++;
    buddies.put(id[0], string(uri));
    return PJ_SUCCESS;
  }

  public static synchronized int buddy_find(long uri, pj_str_t u) {
    for (Map.Entry<Integer, String> b : buddies.entrySet())
      if (b.getValue().equals(string(uri))) return b.getKey();
    return -1;
  }

  public static synchronized int buddy_del(int id) {
    return buddies.remove(id) == null ? PJ_EINVAL : PJ_SUCCESS;
  }

  /** the request goes out; no answer ever comes back */
  public static synchronized int im_send(int acc, long to, pj_str_t t, long mime, pj_str_t m, long body, pj_str_t b) {
    return accounts.containsKey(acc) ? PJ_SUCCESS : PJ_EINVAL;
  }

  public static synchronized int send_notify(int acc, long to, pj_str_t t, long event, pj_str_t e, long body, pj_str_t b) {
    return accounts.containsKey(acc) ? PJ_SUCCESS : PJ_EINVAL;
  }

  public static synchronized int call_make_call(int acc, long dst, pj_str_t d, int video, int[] id) {
    if (!accounts.containsKey(acc) || string(dst) == null) return PJ_EINVAL;
    id[0] = nextId++;
    calls.put(id[0], new Call());
    return PJ_SUCCESS;
  }

  private static Call call(int id) {
    Call c = calls.get(id);
    if (c != null && c.state == CALLING && SystemClock.elapsedRealtime() - c.start >= TIMER_B) end(c, 408, "Request Timeout");
    return c;
  }

  private static void end(Call c, int status, String text) {
    c.state = DISCONNECTED;
    c.status = status;
    c.text = text;
  }

  public static synchronized int call_get_state(int id) {
    Call c = call(id);
    return c == null ? 0 : c.state;
  }

  public static synchronized int call_get_last_status(int id) {
    Call c = call(id);
    return c == null ? 0 : c.status;
  }

  public static synchronized long call_get_last_status_text(int id) {
    Call c = call(id);
    return string(c == null ? "" : c.text);
  }

  /**
   * The code argument is ignored here, while pjsua uses it as the status of the final response
   * that rejects an incoming call.
   */
  public static synchronized int call_hangup(int id, int code) {
    Call c = call(id);
    if (c == null || c.state == DISCONNECTED) return PJ_EINVAL;
    end(c, 487, "Request Terminated");
    return PJ_SUCCESS;
  }

  /** everything else needs a call that has media, which no call here gets */
  private static synchronized int callOp(int id) {
    Call c = call(id);
    return c == null || c.state == DISCONNECTED ? PJ_EINVAL : PJ_EINVALIDOP;
  }

  public static int call_answer(int id, int code, int video) { return callOp(id); }
  public static int call_set_hold(int id) { return callOp(id); }
  public static int call_reinvite(int id, int options) { return callOp(id); }
  public static int call_xfer(int id, long dest, pj_str_t d) { return callOp(id); }
  public static int call_dial_dtmf(int id, long digits, pj_str_t d) { return callOp(id); }
  public static int call_set_vid_strm(int id, int op, long param) { return callOp(id); }
  public static int call_get_rtcp_stat(int id, long stat, pjmedia_rtcp_stat s) { return callOp(id); }
  public static int call_recording_start(int id, long file, pj_str_t f) { return callOp(id); }
  public static int call_recording_stop(int id) { return callOp(id); }
  public static int call_play_file(int id, long file, pj_str_t f, int way) { return callOp(id); }
  public static int call_play_stop(int id) { return callOp(id); }
  public static int zrtp_sas_verified(int id) { return callOp(id); }
  public static int zrtp_sas_revoked(int id) { return callOp(id); }
  public static int vid_set_capturer_rotation(int id, int rotation) { return callOp(id); }
  public static int vid_set_preview_rotation(int id, int rotation) { return callOp(id); }

  /**
   * Any slot is accepted and remembered here, while pjmedia's conference bridge returns PJ_EINVAL
   * for a slot that has no port.
   */
  public static synchronized int conf_adjust_tx_level(int slot, float level) { txLevels.put(slot, level); return PJ_SUCCESS; }
  public static synchronized int conf_adjust_rx_level(int slot, float level) { rxLevels.put(slot, level); return PJ_SUCCESS; }
  public static synchronized float conf_get_tx_level(int slot) { Float l = txLevels.get(slot); return l == null ? 1f : l; }
  public static synchronized float conf_get_rx_level(int slot) { Float l = rxLevels.get(slot); return l == null ? 1f : l; }

  /** no camera and no video stream: windows are taken and left empty */
  public static int vid_set_android_window(int id, Object window, int local) { return PJ_SUCCESS; }
  public static int vid_switch_camera(int camera, int left) { return PJ_ENOTFOUND; }
  public static int set_media_protection_callback(long protect, long unprotect) { return PJ_SUCCESS; }
}
