// Administers databases through _db as a controller does: creates, lists, deletes; logs to `log`.
module.exports = function DataAdmin(log) {
    function names() {
        var list = _db.getDatabases(), result = [];
        for (var i = 0; i < list.size(); i++) result.push(String(list.get(i)));
        return result.sort().join(",");
    }

    this.platformInit = function () {
        log.add(String(_db.getLoginResponse().getName()));
        var extra = _db.createDatabase("data_extra");
        log.add(names() + " " + _db.existsDatabase("data_extra"));
        extra.delete();
        log.add(names() + " " + _db.existsDatabase("data_extra"));
    };
};
