// Starts a continuous pull of the user database and logs its type and events to `log`.
module.exports = function DataLive(log) {
    this.platformInit = function () {
        var replication = _db.startReplication("userdb", false, true, null, null);
        log.add("type " + replication.getType());
        replication.setEventHandler(function (name, params) {
            log.add(name + " " + (name == "change" ? params[0]._id : params[0]));
        });
    };
};
