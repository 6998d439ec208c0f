// Stand-in for the app's backend, which can't be had: the login URL, the API's ping and
// documents, the bulk import API and CouchDB endpoints over in-memory PouchDB.
// Start: npm install --ignore-scripts && node server.js [port]   (default port 8765)
'use strict';
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const express = require('express');
const AdmZip = require('adm-zip');
const PouchDB = require('pouchdb-core')
    .plugin(require('pouchdb-adapter-memory'))
    .plugin(require('pouchdb-adapter-http'))
    .plugin(require('pouchdb-mapreduce'))
    .plugin(require('pouchdb-replication'))
    .defaults({adapter: 'memory'});

const port = Number(process.argv[2] || process.env.PORT || 8765);
const users = JSON.parse(fs.readFileSync(path.join(__dirname, 'users.json'), 'utf8'));
const ITERATIONS = 10;
const pings = [];
const exports_ = {};   // "<db>/<class>" -> [{filename, exportedAt, numberOfDocuments, zip}]

for (const user of users) {
    user.salt = crypto.randomBytes(16).toString('hex');
    user.derivedKey = crypto.pbkdf2Sync(user.password, user.salt, ITERATIONS, 20, 'sha1').toString('hex');
}

/** The user whose name and password the request's Basic header carries, else null. */
function authenticated(req) {
    const match = /^Basic (.+)$/.exec(req.get('authorization') || '');
    if (!match) return null;
    const text = Buffer.from(match[1], 'base64').toString('utf8');
    const colon = text.indexOf(':');
    const name = text.slice(0, colon), password = text.slice(colon + 1);
    return users.find(u => u.name === name && u.password === password) || null;
}

/** Basic challenge until the request carries a known user. */
function requireUser(req, res, next) {
    req.user = authenticated(req);
    if (req.user) return next();
    res.set('WWW-Authenticate', 'Basic realm="weltalia"').status(401).json({error: 'unauthorized'});
}

const base = req => `${req.protocol}://${req.get('host')}`;
const userDbName = user => `userdb_${user.name}`;

const app = express();

app.get('/api/login', requireUser, (req, res) => {
    const u = req.user, couch = `${base(req)}/couch`;
    res.json({
        name: u.name,
        roles: u.roles || [],
        mydb: `${couch}/${userDbName(u)}`,
        api: `${base(req)}/`,
        env: req.get('x-psh-env') || u.env || 'prod',
        iterations: ITERATIONS,
        salt: u.salt,
        derived_key: u.derivedKey,
        bulk_api: `${base(req)}/bulk`,
        options: u.options || {},
        db_url_map: {appdb: `${couch}/appdb`, userdb: `${couch}/${userDbName(u)}`}
    });
});

app.post('/api/ping', requireUser, express.json({type: () => true}), (req, res) => {
    pings.push({user: req.user.name, headers: req.headers, body: req.body});
    res.json({});
});

app.get('/api/ping', (req, res) => res.json(pings));

app.use('/doc', requireUser, express.static(path.join(__dirname, 'docs')));

/**
 * Snapshots the documents of a class in a database into a new export zip. Test options: `extra`
 * adds one more entry with that text (counted as a document), `delayMs` delays its download.
 */
app.post('/bulk/:db/:cls', async (req, res) => {
    const db = new PouchDB(req.params.db);
    const all = await db.allDocs({include_docs: true});
    const zip = new AdmZip();
    let count = 0;
    for (const row of all.rows) {
        if (row.doc.class !== req.params.cls) continue;
        const doc = await db.get(row.id, {revs: true, attachments: true});
        zip.addFile(`${row.id}.json`, Buffer.from(JSON.stringify(doc)));
        count++;
    }
    if (req.query.extra !== undefined) {
        zip.addFile('extra.json', Buffer.from(req.query.extra));
        count++;
    }
    const key = `${req.params.db}/${req.params.cls}`;
    const list = exports_[key] = exports_[key] || [];
    const item = {
        filename: `${req.params.cls}-${list.length + 1}.zip`,
        exportedAt: req.query.exportedAt || new Date().toISOString(),
        numberOfDocuments: count
    };
    list.push(Object.assign({zip: zip.toBuffer(), delayMs: Number(req.query.delayMs || 0)}, item));
    res.status(201).json(item);
});

app.get('/bulk/:db/:file', requireUser, (req, res) => {
    const {db, file} = req.params;
    if (file.endsWith('.json')) {
        const list = exports_[`${db}/${file.slice(0, -5)}`] || [];
        return res.json(list.map(({filename, exportedAt, numberOfDocuments}) =>
            ({filename, exportedAt, numberOfDocuments})));
    }
    const list = exports_[`${db}/${file.replace(/-\d+\.zip$/, '')}`] || [];
    const item = list.find(e => e.filename === file);
    if (!item) return res.status(404).json({error: 'not_found'});
    setTimeout(() => res.type('application/zip').send(item.zip), item.delayMs);
});

// Couchbase Lite 1.x posts its _changes options (feed, since, filter and its params) as a JSON
// body: they become the query, where express-pouchdb and filter functions (req.query) read them.
app.post('/couch/:db/_changes', express.json(), (req, res, next) => {
    const query = Object.assign({}, req.query);
    for (const [key, value] of Object.entries(req.body || {})) {
        if (key !== 'doc_ids') query[key] = typeof value === 'string' ? value : JSON.stringify(value);
    }
    req.method = 'GET';
    req.url = req.url.split('?')[0] + '?' + new URLSearchParams(query);
    req.query = query;
    next();
});

// Anonymous requests pass; a request with credentials must carry a known user's.
app.use('/couch', (req, res, next) => req.get('authorization') ? requireUser(req, res, next) : next());
app.use('/couch', require('express-pouchdb')(PouchDB, {mode: 'minimumForPouchDB', inMemoryConfig: true}));

app.listen(port, '127.0.0.1', () => console.log(`stand-in server on http://127.0.0.1:${port}`));
