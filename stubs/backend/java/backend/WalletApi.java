package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

import static backend.Router.OPEN;
import static backend.Router.TOKEN;
import static backend.Router.fail;
import static backend.Router.ok;

/**
 * The wallet: trade password (SetTradePwdCompl), balance, transfers between users' wallets
 * (TransferNextActivity), block information, reading rewards and their withdrawal
 * (UserIncomeFrg), and the wallet and apprentice web pages under webUrlHost.
 */
final class WalletApi {

    private final Store store;

    WalletApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.add("amusezh/app/v1.1/steem/modifyPassword/", TOKEN, this::tradePassword);
        r.add("app/v1.1/getSteemjBalance/blockchain/", TOKEN, this::balance);
        r.add("app/v1.1/steemTransfer/blockchain/", TOKEN, this::transfer);
        r.add("amusezh/app/v1.1/steem/getBlockInformation/", TOKEN, this::blockInfo);
        r.add("amusezh/app/v1.1/user/usewithdraw/", TOKEN, this::rewards);
        r.add("amusezh/app/v1.1/user/withdraw/", TOKEN, this::withdraw);
        r.add("newsH5/wallet/walletIdx.do", OPEN, this::walletPage);
        r.add("newsH5/wallet/disciple.do", OPEN, this::disciplePage);
    }

    /**
     * state 0 sets the first trade password, 1 checks the current one, 2 changes it with the SMS
     * code sent to the user's phone (sendCodeToken).
     */
    private Router.Resp tradePassword(Router.Req r) {
        Store.User u = r.user;
        String pwd = r.field("pwd");
        if (pwd == null || pwd.isEmpty()) {
            return fail("交易密码不能为空");
        }
        switch (r.fieldInt("state", -1)) {
            case 0:
                if (u.tradePassword != null) {
                    return fail("交易密码已设置");
                }
                u.tradePassword = pwd;
                return ok(null, "设置成功");
            case 1:
                if (u.tradePassword == null || !u.tradePassword.equals(pwd)) {
                    return fail("交易密码错误");
                }
                return ok(null, "验证成功");
            case 2:
                if (u.phone == null || !store.useSms(u.phone, r.field("code"))) {
                    return fail("验证码错误");
                }
                u.tradePassword = pwd;
                return ok(null, "修改成功");
            default:
                return fail("操作类型不正确");
        }
    }

    private Router.Resp balance(Router.Req r) {
        JsonObject data = new JsonObject();
        data.addProperty("amount", Store.money(r.user.balance));
        data.addProperty("walletId", r.user.walletId);
        return ok(data);
    }

    /** Moves coins to the wallet named by toName after checking the trade password and balance. */
    private Router.Resp transfer(Router.Req r) {
        Store.User from = r.user;
        Store.User to = store.userByWallet(r.field("toName") == null ? "" : r.field("toName").trim());
        if (to == null) {
            return fail("收款账户不存在");
        }
        if (to.id == from.id) {
            return fail("不能转账给自己");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.body.get("amount").getAsString()).setScale(3, RoundingMode.HALF_UP);
        } catch (Exception e) {
            return fail("金额不正确");
        }
        if (amount.signum() <= 0) {
            return fail("金额不正确");
        }
        if (from.tradePassword == null) {
            return fail("请先设置交易密码");
        }
        if (!from.tradePassword.equals(r.field("password"))) {
            return fail("交易密码错误");
        }
        if (from.balance.compareTo(amount) < 0) {
            return fail("余额不足");
        }
        from.balance = from.balance.subtract(amount);
        to.balance = to.balance.add(amount);
        Store.Tx tx = store.addTx(from.walletId, to.walletId, amount, "转账");
        store.addMessage(to.id, "收到转账", from.nickName + " 向你转账 " + Store.money(amount));
        JsonObject data = new JsonObject();
        data.addProperty("amount", Store.money(from.balance));
        data.addProperty("blockNum", tx.number);
        data.addProperty("blockId", tx.blockId);
        return ok(data, "转账成功");
    }

    /** The stand-in chain: one block per ledger entry (initial balances, withdrawals, transfers). */
    private Router.Resp blockInfo(Router.Req r) {
        BigDecimal supply = BigDecimal.ZERO;
        for (Store.User u : store.users.values()) {
            supply = supply.add(u.balance);
        }
        Store.Tx head = store.ledger.isEmpty() ? null : store.ledger.get(store.ledger.size() - 1);
        JsonObject data = new JsonObject();
        data.addProperty("headBlockId", head == null ? "" : head.blockId);
        data.addProperty("headBlockNumber", String.valueOf(store.ledger.size()));
        data.addProperty("currentSupply", Store.money(supply));
        data.addProperty("virtualSupply", Store.money(store.setting("totalSupply")));
        data.addProperty("totalPow", String.valueOf(store.ledger.size()));
        data.addProperty("totalRewardFundSteem", Store.money(store.setting("rewardFund").subtract(store.rewardsPaid)));
        JsonObject chain = store.chainInfo.deepCopy();
        chain.addProperty("headBlockTime", head == null ? "" : head.time);
        data.add("chainInfo", chain);
        return ok(data);
    }

    private Router.Resp rewards(Router.Req r) {
        return ok(rewardData(r.user));
    }

    /** Moves all pending rewards into the balance. */
    private Router.Resp withdraw(Router.Req r) {
        Store.User u = r.user;
        if (u.pendingReward.signum() <= 0) {
            return fail("没有可提取的收益");
        }
        BigDecimal amount = u.pendingReward;
        u.balance = u.balance.add(amount);
        u.lastReward = amount;
        u.pendingReward = BigDecimal.ZERO;
        store.addTx("reward-pool", u.walletId, amount, "收益提取");
        return ok(rewardData(u), "提取成功 " + Store.money(amount));
    }

    private JsonObject rewardData(Store.User u) {
        JsonObject data = new JsonObject();
        data.addProperty("lastReward", Store.money(u.lastReward));
        data.addProperty("useReward", Store.money(u.pendingReward));
        return data;
    }

    // ------------------------------------------------------------------ web pages (webUrlHost)

    /** HomeWebFragment's wallet page; the user comes from the t parameter (the access token). */
    private Router.Resp walletPage(Router.Req r) {
        Store.User u = store.userByToken(r.param("t"));
        if (u == null) {
            return Router.html(page("钱包", "<p>登录已失效，请重新登录</p>"));
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<p>").append(HomeApi.esc(u.nickName)).append("</p>");
        sb.append("<p>钱包地址：<span id=\"walletId\">").append(u.walletId).append("</span></p>");
        sb.append("<p>余额：<span id=\"balance\">").append(Store.money(u.balance)).append("</span></p>");
        sb.append("<p>待提取收益：").append(Store.money(u.pendingReward)).append("</p>");
        sb.append("<h3>最近记录</h3><ul>");
        int shown = 0;
        for (int i = store.ledger.size() - 1; i >= 0 && shown < 20; i--) {
            Store.Tx t = store.ledger.get(i);
            if (t.from.equals(u.walletId) || t.to.equals(u.walletId)) {
                boolean out = t.from.equals(u.walletId);
                sb.append("<li>").append(t.time).append(" ").append(t.memo).append(" ")
                        .append(out ? "-" : "+").append(Store.money(t.amount)).append(" ")
                        .append(out ? t.to : t.from).append("</li>");
                shown++;
            }
        }
        sb.append("</ul>");
        // the page's buttons reach the app through prompt() (HomeWebFragment's JS bridge)
        sb.append("<p><button onclick=\"var r=prompt('ayouliaoweb://swzh/scanqrcode');")
                .append("if(r){document.getElementById('scanned').innerText=r;}\">扫一扫</button>")
                .append(" <span id=\"scanned\"></span></p>");
        sb.append("<p><button onclick=\"prompt('ayouliaoweb://swzh/copy?message=")
                .append(u.walletId).append("')\">复制钱包地址</button></p>");
        sb.append("<p><button onclick=\"prompt('ayouliaoweb://swzh/share?message='+encodeURIComponent(")
                .append("JSON.stringify({platform:'1',title:'我的智链钱包',desc:'一起用智链读文章赚智链币',shareUrl:'")
                .append(store.url("newsH5/wallet/walletIdx.do")).append("'})))\">分享给微信好友</button></p>");
        return Router.html(page("钱包", sb.toString()));
    }

    /** MyApprenticeActivity's page: the users who registered with this user's invitation. */
    private Router.Resp disciplePage(Router.Req r) {
        Store.User u = store.userByToken(r.param("t"));
        if (u == null) {
            return Router.html(page("我的徒弟", "<p>登录已失效，请重新登录</p>"));
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<p>我的邀请码：<span id=\"inviteCode\">").append(u.inviteCode).append("</span></p><ul>");
        int count = 0;
        for (Store.User other : store.users.values()) {
            if (other.masterId == u.id) {
                sb.append("<li>").append(HomeApi.esc(other.nickName)).append(" ").append(other.createTime).append("</li>");
                count++;
            }
        }
        sb.append("</ul><p>共 ").append(count).append(" 人</p>");
        return Router.html(page("我的徒弟", sb.toString()));
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }
}
