// Stand-in for the app's backend: REST under /api/, kill switch, password reset, QR tags and the
// menu beside it, and the socket.io namespace /tap, all on one host/port. State is kept in memory,
// seeded from data.json; every answer is computed from that data and the requests made since.
// Start: node stubs/server/server.js   (PORT env, default 3008; listens on 127.0.0.1 only)
// Test hooks: POST /__admin/reset, POST /__admin/set (deep-merge JSON into state),
// POST /__admin/session (the POS: create/patch a bill), GET /__admin/state.
// Errors are {"error":{"code":N,...}} with N from res/values/integers.xml; 401 only for auth, 403 for a blocked user.
'use strict';
const fs = require('fs'), path = require('path'), http = require('http'), crypto = require('crypto');
const express = require('express');
const { Server } = require('socket.io');

const PORT = +process.env.PORT || 3008, BASE = `http://127.0.0.1:${PORT}/`;
const PAID = new Set([12, 13]), CLOSED = new Set([11, 14]);
let S;
function reset() {
  S = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
  S.tokens ||= {}; S.otps = {}; S.outbox = []; S.seq = 1000;
  for (const u of S.users) normUser(u);
  for (const s of S.sessions) Object.assign(s, { kind: s.kind || 'tap', items: s.items || [], version: s.version || 0, createdAt: s.createdAt || now() });
}
function normUser(u) {
  for (const k of ['roles', 'userGroups', 'cards', 'favourites', 'rewards', 'redeemedCodes', 'devices']) u[k] ||= [];
  u.loyalty ||= {};
  return u;
}

// ---------- helpers ----------
const now = () => new Date().toISOString();
const newId = p => `${p}${++S.seq}`;
const r2 = n => Math.round(n * 100) / 100;
class ApiError extends Error { constructor(status, code, extra) { super(extra.message || `error ${code}`); Object.assign(this, { status, code, extra }); } }
const fail = (status, code = status, extra = {}) => { throw new ApiError(status, code, extra); };
const num = (v, what) => { const n = Number(v); return Number.isFinite(n) && n >= 0 ? n : fail(422, 422, { message: `invalid ${what}` }); };
const byEmail = e => S.users.find(u => [u.email, u.socialEmail].includes(String(e || '').trim().toLowerCase()));
const userOf = req => { const id = S.tokens[req.get('authorization') || '']; return id ? S.users.find(u => u.id === id) : null; };
const need = req => { const u = userOf(req) || fail(401, 401, { message: 'Authorization Required' }); return u.blocked ? fail(403, 403, { message: 'Access denied' }) : u; }; // blocked: an account the operator has suspended
const me = req => { const u = need(req); if (req.params.id !== u.id) fail(401, 401, { message: 'Authorization Required' }); return u; };
const rest = id => S.restaurants.find(r => r.id === id) || fail(404, 404, { message: `restaurant ${id} not found` });
const sess = id => S.sessions.find(s => s.id === id);
const tester = u => !!u && u.roles.includes('tester');
const room = (rid, t) => `${rid}:${t}`;
const groups = ids => (ids || []).map(g => S.userGroups.find(x => x.id === g)).filter(Boolean);
const promoOut = p => ({ id: p.id, title: p.title, description: p.description, userGroups: groups(p.userGroups) });
const itemsTotal = items => (items || []).reduce((t, i) => t + (Number(i.cost) || 0) + itemsTotal(i.items), 0);
function dist(a, b, c, d) { // metres, haversine
  const R = Math.PI / 180, x = Math.sin((c - a) * R / 2) ** 2 + Math.cos(a * R) * Math.cos(c * R) * Math.sin((d - b) * R / 2) ** 2;
  return 12742000 * Math.asin(Math.sqrt(x));
}
function merge(t, s) { // deep merge; arrays of {id} merge by id, null deletes
  for (const [k, v] of Object.entries(s || {})) {
    if (v === null) delete t[k];
    else if (Array.isArray(v) && Array.isArray(t[k]) && v.length && v.every(x => x && x.id != null))
      for (const x of v) { const o = t[k].find(y => y && y.id === x.id); o ? merge(o, x) : t[k].push(x); }
    else if (v && typeof v === 'object' && !Array.isArray(v) && t[k] && typeof t[k] === 'object' && !Array.isArray(t[k])) merge(t[k], v);
    else t[k] = v;
  }
}

// ---------- JSON views ----------
function loyalty(u, r) {
  const lp = r.loyaltyProgram, pts = u.loyalty[r.id] || 0;
  const avail = pts >= (lp.minimumPointsRedeemable || 0) ? pts - pts % (lp.pointChunks || 1) : 0;
  return { currentPoints: pts, availableLoyaltyPoints: avail, availableLoyaltyDollars: Math.floor(avail / lp.pointsPerDollar) };
}
function rOut(r, u) {
  const o = structuredClone(r);
  for (const k of ['taxRate', 'tables', 'menu']) delete o[k];
  o.promos = (r.promos || []).map(promoOut);
  o.rewards = [...(r.rewards || []), ...(u ? u.rewards.filter(w => w.restaurantId === r.id && !w.used) : [])].map(promoOut);
  if (u && r.loyaltyProgram) { const l = loyalty(u, r); o.loyaltyCard = [{ points: l.currentPoints, loyaltyCardInfo: l }]; }
  return o;
}
const cardsOut = u => u.cards.map(c => ({ paymentCardId: c.id, paymentType: c.type, cardNum: '*'.repeat(c.number.length - 4) + c.number.slice(-4),
  isDefault: !!c.isDefault, expiryMonth: c.expiryMonth, expiryYear: c.expiryYear }));
const openCheckin = u => S.sessions.find(s => s.kind === 'checkin' && s.ownerId === u.id && s.status === 1);
function uOut(u) {
  const o = { id: u.id, email: u.email, firstName: u.firstName || '', lastName: u.lastName || '', phoneNumber: u.phoneNumber || '',
    imageUrl: u.imageUrl || '', tipPercentage: u.tipPercentage, roles: u.roles, userGroups: groups(u.userGroups),
    referralCode: u.referralCode, paymentProfile: { paymentMethods: cardsOut(u) } };
  if (u.socialEmail) o.socialEmail = u.socialEmail;
  const s = S.sessions.find(s => s.ownerId === u.id && s.status === 1 && (s.kind === 'checkin' || s.payLater));
  if (s) o.session = { id: s.id, restaurant: rOut(rest(s.restaurantId), u), payLater: !!s.payLater, ...(s.table ? { table: s.table } : {}) };
  return o;
}
function money(s) {
  const sub = r2(itemsTotal(s.items)), tax = r2(sub * (rest(s.restaurantId).taxRate || 0));
  return { subtotal: sub, tax, amount: r2(sub + tax) };
}
function orderCache(s) {
  const m = money(s);
  return { date: s.createdAt, items: s.items, subtotal: m.subtotal, tax: m.tax, payment: s.payment || 0, tabId: s.check || s.id,
    check: s.check || s.id, guestCount: s.guestCount || 1, activeTabId: s.id, version: s.version, ...(s.table ? { table: s.table } : {}) };
}
function entry(s, u) {
  const r = rest(s.restaurantId);
  const e = { id: s.id, ownerId: s.ownerId || '', index: s.index || 0, paid: PAID.has(s.status), status: s.status,
    orderId: s.orderId || s.check || s.id, table: s.table, restaurantId: r.id, orderCache: orderCache(s) };
  if (u && s.ownerId === u.id && s.payLater) Object.assign(e, { mine: true, payLater: true });
  if (u && r.loyaltyProgram) e.loyaltyCardInfo = loyalty(u, r);
  const w = u && !e.paid && u.rewards.find(w => w.restaurantId === r.id && !w.used);
  if (w) Object.assign(e, { reward: { id: w.id }, availableDiscount: -Math.min(w.amount, money(s).amount) });
  return e;
}
const tableSessions = (rid, t) => S.sessions.filter(s => s.kind === 'tap' && s.restaurantId === rid && s.table === t && !CLOSED.has(s.status))
  .sort((a, b) => (a.index || 0) - (b.index || 0));
function newSession(f) {
  const s = { id: newId('s'), kind: 'tap', status: 1, items: [], version: 0, createdAt: now(), guestCount: 1, check: newId('CHK-'), ownerId: '', ...f };
  if (s.kind === 'tap') s.index = S.sessions.filter(x => x.kind === 'tap' && x.restaurantId === s.restaurantId && x.table === s.table).length + 1; // numbered from 1, as the app shows "Bill #" + index
  S.sessions.push(s);
  return s;
}
function menuItem(r, n) {
  const m = (r.menu || []).find((x, i) => x.name === n || String(i) === String(n)) || fail(422, 422, { message: `no menu item ${n}` });
  return structuredClone(m);
}

// ---------- cards ----------
const luhn = n => [...n].reverse().reduce((t, d, i) => t + (i % 2 ? [0, 2, 4, 6, 8, 1, 3, 5, 7, 9][d] : +d), 0) % 10 === 0;
const cardType = n => /^4/.test(n) ? 'VI' : /^(5[1-5]|2[2-7])/.test(n) ? 'MC' : /^3[47]/.test(n) ? 'AM' : /^(6011|65|64[4-9])/.test(n) ? 'NN' : null;
function expired(c) {
  const d = new Date(), y = 2000 + parseInt(c.expiryYear, 10) % 100, m = parseInt(c.expiryMonth, 10);
  return y < d.getFullYear() || (y === d.getFullYear() && m < d.getMonth() + 1);
}
function expiry(m, y) {
  m = String(m ?? '').trim().padStart(2, '0'); y = String(y ?? '').trim().slice(-2);
  if (!(+m >= 1 && +m <= 12) || !/^\d{2}$/.test(y)) fail(422, 1302, { message: 'Invalid expiry date' });
  if (expired({ expiryMonth: m, expiryYear: y })) fail(422, 1302, { message: 'Card expired' });
  return { expiryMonth: m, expiryYear: y };
}
const setDefault = (u, id) => u.cards.forEach(c => { c.isDefault = c.id === id; });
const card = (u, id) => u.cards.find(c => c.id === id) || fail(404, 404, { message: 'Card not found' });

// ---------- payments ----------
function pay(u, r, list, b) {
  if (S.failNext) { const f = S.failNext; S.failNext = null; fail(f.status || 402, f.code, { ...f, ...(f.code === 1305 ? { url: f.url || `${BASE}3ds` } : {}) }); }
  const amount = r2(list.reduce((t, s) => t + money(s).amount, 0));
  if (amount <= 0) fail(409, 409, { message: 'Nothing to pay on this bill' });
  let method;
  if (b.googlePayPayload) {
    if (!r.googlePay?.featureEnabled) fail(400, 400, { message: 'Google Pay is not enabled here' });
    if (!b.googlePayPayload.token) fail(402, 1302, { message: 'Google Pay token missing' });
    method = { paymentType: 'GooglePay', cardType: b.googlePayPayload.cardType || '', cardNum: b.googlePayPayload.lastFour || '' };
  } else {
    const c = u.cards.find(c => c.id === b.paymentMethodId) || fail(404, 1304, { message: 'Card not on file, please add it again' });
    if (expired(c) || S.declineCards.includes(c.number)) fail(402, 1302, { message: 'Payment declined' });
    method = { paymentType: c.type, cardNum: c.number.slice(-4) };
  }
  let discount = 0, reward = null;
  if (b.rewardId) {
    reward = u.rewards.find(w => w.id === b.rewardId && w.restaurantId === r.id && !w.used) || fail(422, 422, { message: 'Reward not available' });
    discount = Math.min(reward.amount || 0, amount);
  }
  const pts = Math.floor(num(b.loyaltyPoints || 0, 'loyaltyPoints'));
  let dollars = 0;
  if (pts) {
    if (!r.loyaltyProgram) fail(422, 422, { message: 'No loyalty program here' });
    const l = loyalty(u, r);
    if (pts > l.availableLoyaltyPoints || pts % (r.loyaltyProgram.pointChunks || 1)) fail(422, 422, { message: 'Not enough loyalty points' });
    dollars = Math.min(r2(pts / r.loyaltyProgram.pointsPerDollar), amount - discount);
  }
  const tip = r2(b.tipAmount != null ? num(b.tipAmount, 'tipAmount') : amount * num(b.tip ?? u.tipPercentage, 'tip'));
  const net = r2(amount - discount - dollars), total = r2(net + tip);
  // as the app tells the guest (Tab.getPointsEarned): a point per whole dollar of the subtotal, less the points' dollars
  const earned = r.loyaltyProgram ? Math.floor(r2(list.reduce((t, s) => t + money(s).subtotal, 0) - dollars)) : 0;
  if (r.loyaltyProgram) u.loyalty[r.id] = (u.loyalty[r.id] || 0) - pts + earned;
  if (reward) reward.used = true;
  const m = list.map(money), rc = {
    id: newId('rc'), userId: u.id, restaurantId: r.id, sessionIds: list.map(s => s.id), check: list[0].check, date: now(),
    items: list.flatMap(s => s.items), subtotal: r2(m.reduce((t, x) => t + x.subtotal, 0)), tax: r2(m.reduce((t, x) => t + x.tax, 0)),
    tip, discount, total, paymentMethod: method, loyaltyTransactionRecord: { pointsUsed: pts, pointsUsedDollarValue: dollars, pointsAccrued: earned } };
  S.receipts.push(rc);
  list.forEach((s, i) => Object.assign(s, { status: 12, paidBy: u.id, receiptId: rc.id, payment: r2(m[i].amount * total / amount) }));
  return { starRatingConfig: { receiptId: rc.id, image: r.starRatingConfig?.image || r.image, starRatingTags: S.starRatingTags } };
}
// 0 when the tap session can be paid, else the app's error code
function tapCheck(s, cache) {
  if (!s || CLOSED.has(s.status)) return 404;
  if (PAID.has(s.status)) return tableSessions(s.restaurantId, s.table).every(x => PAID.has(x.status)) ? 1705 : s.status === 12 ? 1704 : 1703;
  if (s.locked) return 1404;
  if (s.status !== 1) return 1401;
  if (cache?.table && cache.table !== s.table) return 1601;
  if (cache && cache.version !== undefined && cache.version !== s.version) return 1403;
  return 0;
}
const tapFail = (code, s) => fail(code === 404 ? 404 : 409, code, code === 1601 ? { tableNum: s.table, sessionId: s.id } : { sessionId: s?.id });

// ---------- app + socket ----------
const app = express(), server = http.createServer(app);
const tap = new Server(server).of('/tap');
const push = (rid, t) => tap.in(room(rid, t)).fetchSockets().then(list => { // 'update': the table's sessions, seen by each registered user
  for (const so of list) so.emit('update', tableSessions(rid, t).map(s => entry(s, S.users.find(u => u.id === so.data.userId))));
}).catch(e => console.error(e));
tap.on('connection', so => so.on('register', m => {
  if (typeof m === 'string') try { m = JSON.parse(m); } catch { m = {}; }
  m ||= {};
  for (const r of so.rooms) if (r !== so.id) so.leave(r);
  so.data.userId = String(m.userId || '');
  so.join(room(m.restaurantId, String(m.tableNum)));
  so.emit('registered', { restaurantId: m.restaurantId, tableNum: m.tableNum });
}));

app.use(express.text({ type: () => true, limit: '1mb' }));
app.use((req, res, next) => { // JSON whatever the Content-Type says; form fields otherwise
  const t = typeof req.body === 'string' ? req.body.trim() : '';
  let b = {};
  if (t) try { b = JSON.parse(t); } catch { for (const [k, v] of new URLSearchParams(t)) b[k] = k in b ? [].concat(b[k], v) : v; }
  req.body = b && typeof b === 'object' ? b : {};
  next();
});
const api = express.Router();
app.use('/api', api);

// kill switch, password reset, QR tags, menu, 3DS page, admin
app.get('/app/android.json', (req, res) => res.json(S.killSwitch));
app.post('/request-password-reset', (req, res) => {
  const u = byEmail(req.body.email) || fail(404, 404, { message: 'Email not found' });
  S.outbox.push({ to: u.email, kind: 'password-reset', token: crypto.randomBytes(8).toString('hex'), date: now() });
  res.type('text').send('OK');
});
app.get(/^\/(?:tags|qr[^/]*)\/([^/]+)\/?$/, (req, res) => {
  const u = need(req), tag = S.tags.find(t => t.id === req.params[0]) || fail(404, 404, { message: 'Unknown tag' }), r = rest(tag.restaurantId);
  res.json({ restaurantId: r.id, table: tag.table, sessionId: tag.sessionId || '', enableMobileOrdering: !!r.enableMobileOrdering, restaurant: rOut(r, u) });
});
const esc = s => String(s).replace(/[&<>"']/g, c => `&#${c.charCodeAt(0)};`);
const otpUser = t => { const o = S.otps[t]; return o && o.exp > Date.now() ? S.users.find(u => u.id === o.userId) : null; };
app.get('/menu/:rid', (req, res) => {
  const r = rest(req.params.rid), q = req.query;
  if (!otpUser(q.token)) return res.status(401).type('html').send('<p>This menu link has expired.</p>');
  res.type('html').send(`<h1>${esc(r.name)}</h1>` + (r.menu || []).map(m => `<p>${esc(m.name)} ${esc(m.cost)}</p>`).join(''));
});
app.get('/3ds', (req, res) => res.type('html').send('<p>3-D Secure check</p>'));
app.get('/img/:name', (req, res) => res.type('png').send(Buffer.from('iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==', 'base64'))); // the seed's image URLs: a 1x1 PNG
app.post('/__admin/reset', (req, res) => { reset(); res.json({ ok: true }); });
app.post('/__admin/set', (req, res) => { merge(S, req.body); S.users.forEach(normUser); res.json({ ok: true }); });
app.get('/__admin/state', (req, res) => res.json(S));
app.post('/__admin/session', (req, res) => { // POS: {id?, restaurantId, table, addItems:[name|{name,cost}], status, locked, ...}
  const { id, addItems, ...patch } = req.body;
  let s = id && sess(id);
  const old = s?.table;
  if (!s) { rest(patch.restaurantId); s = newSession({ restaurantId: patch.restaurantId, table: patch.table != null ? String(patch.table) : undefined }); }
  merge(s, patch);
  if (s.table != null) s.table = String(s.table);
  if (addItems) s.items.push(...[].concat(addItems).map(i => typeof i === 'object' ? i : menuItem(rest(s.restaurantId), i)));
  s.version++;
  if (old && old !== s.table) { tap.to(room(s.restaurantId, old)).emit('sessionMoved', s.table); push(s.restaurantId, old); }
  if (s.table) push(s.restaurantId, s.table);
  res.json(entry(s));
});

// ---------- accounts ----------
function newUser(f) {
  const u = normUser({ id: newId('u'), firstName: '', lastName: '', phoneNumber: '', tipPercentage: 0.15, ...f });
  u.referralCode = `${(u.firstName || 'USER').toUpperCase().replace(/[^A-Z]/g, '')}${S.seq}`;
  S.users.push(u);
  return u;
}
function issue(u, res) {
  const t = crypto.randomBytes(24).toString('hex');
  S.tokens[t] = u.id;
  res.json({ id: t, ttl: 1209600, created: now(), userId: u.id, user: uOut(u) });
}
api.post('/A8Users', (req, res) => {
  const b = req.body, email = String(b.email || '').trim().toLowerCase();
  if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email)) fail(422, 422, { message: 'Invalid email' });
  if (String(b.password || '').length < 6) fail(422, 422, { message: 'Password too short' });
  if (byEmail(email)) fail(422, 422, { message: 'Email already exists' });
  res.json(uOut(newUser({ email, password: String(b.password), firstName: b.firstName || '', lastName: b.lastName || '', phoneNumber: b.phoneNumber || '' })));
});
api.post('/A8Users/login', (req, res) => {
  const u = byEmail(req.body.email);
  if (!u || !u.password || u.password !== req.body.password) fail(401, 401, { message: 'login failed' });
  issue(u, res);
});
for (const p of ['google', 'facebook']) api.post(`/auth/${p}/token`, (req, res) => {
  // Provider tokens map to a profile: seeded socialTokens, else a stable per-token address.
  const t = req.get('access_token') || fail(401, 401, { message: 'access_token required' });
  const prof = S.socialTokens?.[t] || { email: `${p}-${crypto.createHash('sha256').update(t).digest('hex').slice(0, 12)}@social.invalid` };
  const email = prof.email.toLowerCase();
  issue(byEmail(email) || newUser({ email, socialEmail: email, firstName: prof.firstName || '', lastName: prof.lastName || '', provider: p }), res);
});
api.post('/A8Users/logout', (req, res) => { need(req); delete S.tokens[req.get('authorization')]; res.json({}); });
api.get('/A8Users/:id/account-details', (req, res) => res.json(uOut(me(req))));
api.patch('/A8Users/:id/account-details', (req, res) => {
  const u = me(req), b = req.body;
  if (b.tipPercentage != null) {
    const t = num(b.tipPercentage, 'tipPercentage');
    if (t > 1) fail(422, 422, { message: 'tipPercentage is a fraction' });
    if (openCheckin(u)) fail(409, 409, { message: 'Profile locked while a tab is open' });
    u.tipPercentage = t;
  }
  for (const k of ['firstName', 'lastName', 'phoneNumber']) if (b[k] != null) u[k] = String(b[k]).trim();
  res.json(uOut(u));
});
api.post('/A8Users/change-password', (req, res) => {
  const u = need(req), b = req.body;
  if (b.oldPassword !== u.password) fail(400, 400, { message: 'Invalid current password' });
  if (String(b.newPassword || '').length < 6) fail(422, 422, { message: 'New password too short' });
  u.password = String(b.newPassword);
  res.json({ id: u.id });
});
api.post('/A8Users/:id/registerDevice', (req, res) => {
  const u = me(req), d = { platform: req.query.platform || '', deviceId: req.query.deviceId || '' };
  if (!d.deviceId) fail(422, 422, { message: 'deviceId required' });
  u.devices = u.devices.filter(x => x.deviceId !== d.deviceId).concat({ ...d, date: now() });
  res.json(d);
});
api.get('/A8Users/:id/otpToken', (req, res) => {
  const u = me(req), t = crypto.randomBytes(12).toString('hex');
  S.otps[t] = { userId: u.id, exp: Date.now() + 300000 };
  res.json({ id: t, userId: u.id, ttl: 300 });
});
api.post('/A8Users/:id/promo-code', (req, res) => {
  const u = me(req), code = String(req.body.promoCode || '').trim().toUpperCase();
  const owner = S.users.find(x => x.referralCode === code);
  const def = S.referralCodes.find(c => c.code === code) || (owner && owner !== u ? { code, reward: S.referralReward } : null);
  if (!def) fail(404, 404, { message: 'Invalid code' });
  if (u.redeemedCodes.includes(code)) fail(409, 1201, { message: 'Code already redeemed' });
  u.redeemedCodes.push(code);
  if (def.userGroup && !u.userGroups.includes(def.userGroup)) u.userGroups.push(def.userGroup);
  if (!def.reward) return res.json({});
  const w = { id: newId('rw'), ...def.reward, used: false };
  u.rewards.push(w);
  res.json({ reward: { ...promoOut(w), restaurants: [rOut(rest(w.restaurantId), u)] } });
});
api.get('/A8Users/:id/favouritesList', (req, res) => {
  const u = me(req);
  res.json(u.favourites.map(id => S.restaurants.find(r => r.id === id)).filter(Boolean).map(r => rOut(r, u)));
});
api.post('/A8Users/:id/favouritesList', (req, res) => {
  const u = me(req), r = rest(req.body.restaurantId || req.body.id);
  if (!u.favourites.includes(r.id)) u.favourites.push(r.id);
  res.json(rOut(r, u));
});

// ---------- payment profile ----------
const cardsRes = (res, u) => res.json({ paymentMethods: cardsOut(u) });
api.get('/A8Users/:id/payment-profile', (req, res) => cardsRes(res, me(req)));
api.post('/A8Users/:id/payment-profile', (req, res) => {
  const u = me(req), b = req.body, n = String(b.ccNumber || '').replace(/[\s-]/g, '');
  if (!/^\d{12,19}$/.test(n) || !luhn(n)) fail(422, 1302, { message: 'Invalid card number' });
  const type = cardType(n) || fail(422, 1302, { message: 'Card type not accepted' });
  const exp = expiry(b.expiryMonth, b.expiryYear);
  if (!/^\d{3,4}$/.test(String(b.cvs || ''))) fail(422, 1302, { message: 'Invalid security code' });
  const postalCode = String(b.postalCode || '').trim();
  if (!/^[A-Za-z0-9 -]{3,10}$/.test(postalCode)) fail(422, 1303, { message: 'Invalid postal code' });
  if (u.cards.some(c => c.number === n)) fail(409, 409, { message: 'Card already saved' });
  const c = { id: newId('card'), number: n, type, ...exp, postalCode, isDefault: false };
  u.cards.push(c);
  if (b.isDefault === true || b.isDefault === 'true' || !u.cards.some(x => x.isDefault)) setDefault(u, c.id);
  cardsRes(res, u);
});
api.patch('/A8Users/:id/payment-profile', (req, res) => {
  const u = me(req), c = card(u, req.body.card);
  Object.assign(c, expiry(req.body.expiryMonth ?? c.expiryMonth, req.body.expiryYear ?? c.expiryYear));
  cardsRes(res, u);
});
api.post('/A8Users/:id/default-payment-profile', (req, res) => { const u = me(req); setDefault(u, card(u, req.query.card).id); cardsRes(res, u); });
api.delete('/A8Users/:id/payment-profile', (req, res) => {
  const u = me(req), c = card(u, req.query.card);
  if (openCheckin(u) && !u.cards.some(x => x !== c && !expired(x))) fail(409, 409, { message: 'This card is needed for your open tab' });
  u.cards = u.cards.filter(x => x !== c);
  if (c.isDefault && u.cards.length) setDefault(u, u.cards[0].id);
  cardsRes(res, u);
});

// ---------- restaurants, check-in, receipts ----------
api.get('/Restaurants/find-all', (req, res) => {
  const u = userOf(req), lat = parseFloat(req.query.lat), lng = parseFloat(req.query.long);
  let list = S.restaurants.filter(r => r.status === 1 || (r.status === 2 && tester(u))).map(r => rOut(r, u));
  if (Number.isFinite(lat) && Number.isFinite(lng))
    list = list.map(o => ({ ...o, distance: Math.round(dist(lat, lng, o.geoPoint.lat, o.geoPoint.lng)) })).sort((a, b) => a.distance - b.distance);
  res.json(list);
});
api.post('/Restaurants/:rid/check-in', (req, res) => {
  const u = need(req), r = rest(req.params.rid);
  if (r.enableTap) fail(400, 400, { message: 'Pay at the table here: scan the table code' });
  if (!(r.status === 1 || (r.status === 2 && tester(u)))) fail(409, 409, { message: 'Restaurant not open for check-in' });
  if (!u.phoneNumber) fail(400, 1101, { message: 'Phone number required' });
  if (!u.cards.some(c => !expired(c))) fail(400, 1102, { message: 'All cards expired' });
  if (openCheckin(u)) fail(409, 409, { message: 'Already checked in' });
  const s = newSession({ kind: 'checkin', restaurantId: r.id, ownerId: u.id });
  res.json({ id: s.id, restaurant: rOut(r, u) });
});
api.get('/A8Users/:id/active-tab', (req, res) => {
  const u = me(req), s = openCheckin(u);
  if (!s) return res.json({});
  const r = rest(s.restaurantId);
  res.json({ ...orderCache(s), restaurant: rOut(r, u), ...(r.loyaltyProgram ? { loyaltyCardInfo: loyalty(u, r) } : {}) });
});
const ownCheckin = req => {
  const u = need(req), s = sess(req.params.sid);
  if (!s || s.kind !== 'checkin' || s.ownerId !== u.id) fail(404, 404, { message: 'Session not found' });
  if (s.status !== 1) fail(409, PAID.has(s.status) ? 1704 : 409, { message: 'Tab is closed' });
  return [u, s];
};
api.post('/Sessions/:sid/cancel-check-in', (req, res) => {
  const [, s] = ownCheckin(req);
  if (s.items.length) fail(409, 409, { message: 'Items were already ordered on this tab' });
  s.status = 11;
  res.json({ id: s.id, status: s.status });
});
api.post('/Sessions/:sid/confirm-payment', (req, res) => { const [u, s] = ownCheckin(req); res.json(pay(u, rest(s.restaurantId), [s], req.body)); });
api.post('/Receipts/:id/add-star-rating', (req, res) => {
  const u = need(req), rc = S.receipts.find(x => x.id === req.params.id && x.userId === u.id) || fail(404, 404, { message: 'Receipt not found' });
  const v = parseInt(req.body.starRatingValue, 10);
  if (!(v >= 1 && v <= 5)) fail(422, 422, { message: 'starRatingValue must be 1..5' });
  rc.starRating = { value: v, tagIds: String(req.body.tagIds || '').split(',').filter(Boolean), comment: String(req.body.comment || '') };
  res.json({ id: rc.id, starRating: rc.starRating });
});
api.get('/A8Users/:id/receiptsList', (req, res) => {
  const u = me(req);
  res.json(S.receipts.filter(x => x.userId === u.id).sort((a, b) => a.date.localeCompare(b.date))
    .map(x => ({ id: x.id, date: x.date, total: x.total, restaurant: rOut(rest(x.restaurantId), u) })));
});
api.get('/Receipts/:id', (req, res) => {
  const u = need(req), x = S.receipts.find(x => x.id === req.params.id && x.userId === u.id) || fail(404, 404, { message: 'Receipt not found' });
  res.json({ id: x.id, sessionId: x.sessionIds[0], date: x.date, tabId: x.check, items: x.items, subtotal: x.subtotal, tax: x.tax, tip: x.tip,
    ...(x.discount ? { postTaxDiscount: -x.discount } : {}), total: x.total, paymentMethod: x.paymentMethod,
    loyaltyTransactionRecord: x.loyaltyTransactionRecord, restaurant: rOut(rest(x.restaurantId), u) });
});

// ---------- pay at table ----------
api.get('/Restaurants/:rid/table/:num', (req, res) => {
  const u = userOf(req), r = rest(req.params.rid), t = req.params.num, er = { restaurant: rOut(r, u) };
  if (!r.enableTap) fail(400, 400, { ...er, message: 'Not a pay-at-table restaurant' });
  if (!(r.tables || []).includes(t)) fail(404, 404, { ...er, message: 'Unknown table' });
  const own = req.query.ownedSessionId && sess(req.query.ownedSessionId);
  if (own && own.kind === 'tap' && own.restaurantId === r.id && own.table !== t && own.status === 1) fail(409, 1601, { ...er, tableNum: own.table });
  const list = tableSessions(r.id, t);
  if (!list.length) fail(404, 1701, { ...er, message: 'No open bill at this table' });
  res.json({ tableNum: t, restaurant: er.restaurant, sessions: list.map(s => entry(s, u)) });
});
api.get('/Sessions/:sid/refresh', (req, res) => {
  const u = userOf(req), s = sess(req.params.sid) || fail(404, 1702, { message: 'Bill not found' });
  if (CLOSED.has(s.status)) fail(404, 1701, { message: 'Bill closed' });
  res.json({ ...entry(s, u), sessions: (s.kind === 'tap' ? tableSessions(s.restaurantId, s.table) : [s]).map(x => entry(x, u)) });
});
api.post('/Sessions/:sid/tap/pay', (req, res) => {
  const u = need(req), s = sess(req.params.sid), code = tapCheck(s, req.body.orderCache);
  if (code || s.kind !== 'tap') tapFail(code || 404, s);
  res.json(pay(u, rest(s.restaurantId), [s], req.body));
  push(s.restaurantId, s.table);
});
api.post('/Sessions/tap/multipay', (req, res) => {
  const u = need(req), given = [].concat(req.body.sessionList || []), list = given.map(e => sess(e?.id));
  if (!list.length) fail(422, 422, { message: 'sessionList is empty' });
  const first = list.find(Boolean) || fail(404, 404, { message: 'Bills not found' }), r = rest(first.restaurantId);
  if (!r.enableMultipay) fail(400, 400, { message: 'Paying several bills is not enabled here' });
  const details = [];
  list.forEach((s, i) => {
    const code = tapCheck(s, given[i]?.orderCache) || (s.restaurantId !== r.id || s.table !== first.table ? 422 : 0);
    if (code) details.push({ code, sessionId: given[i]?.id, ...(code === 1601 ? { tableNum: s.table } : {}) });
  });
  if (details.length) fail(details[0].code === 404 ? 404 : 409, details[0].code, { errorDetails: details });
  res.json(pay(u, r, list, req.body));
  push(r.id, first.table);
});
api.post('/Sessions/tap/get-combined-session', (req, res) => {
  const u = need(req), list = [].concat(req.body.sessionList || []).map(e => sess(e?.id) || fail(404, 404, { message: 'Bill not found' }));
  if (!list.length) fail(422, 422, { message: 'sessionList is empty' });
  const r = rest(list[0].restaurantId);
  res.json({ sessions: list.map(s => entry(s, u)), ...(r.loyaltyProgram ? { loyaltyCardInfo: loyalty(u, r) } : {}) });
});

// ---------- errors ----------
app.use((req, res, next) => next(new ApiError(404, 404, { message: `No route ${req.method} ${req.path}` })));
app.use((err, req, res, next) => { // eslint-disable-line no-unused-vars
  if (!(err instanceof ApiError)) { console.error(err); err = new ApiError(err.status || 500, err.status || 500, { message: 'Internal error' }); }
  const { status, ...extra } = err.extra;
  res.status(err.status).json({ error: { ...extra, code: err.code, statusCode: err.status, message: err.message }, message: err.message, ...(extra.url ? { url: extra.url } : {}) });
});

reset();
server.listen(PORT, '127.0.0.1', () => console.log(`backend stand-in on ${BASE} (socket.io namespace /tap)`));
