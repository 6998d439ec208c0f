// Pulls the user database through the server filter data/byLang with LANG=de, then pushes it
// through the push filter toUserDb; logs each replication's type and events to `log`.
module.exports = function DataPull(log) {
    function watch(replication, tag) {
        log.add(tag + " type " + replication.getType());
        replication.setEventHandler(function (name, params) {
            var payload = name == "change" ? params[0]._id : params[0];
            log.add(tag + " " + name + " " + payload);
            if (name == "completed") {
                log.add(tag + " status " + replication.getStatus());
                if (tag == "pull") watch(_db.startReplication("userdb", true, false, "toUserDb", null), "push");
            }
        });
    }

    this.platformInit = function () {
        watch(_db.startReplication("userdb", false, false, "data/byLang", {LANG: "de"}), "pull");
    };
};
