// Batch imports the classes data_broken and data_note exported after 2025; logs events to `log`.
module.exports = function DataImport(log) {
    function start(documentClass) {
        var replication = _db.batchImport(documentClass, "2025-01-01T00:00:00Z");
        replication.setEventHandler(function (name, params) {
            var payload = params[0];
            if (name == "completed") {
                var items = [];
                for (var i = 0; i < payload.length; i++) items.push(payload[i].filename + " " + payload[i].status);
                payload = items.join(", ") + "; " + replication.getStatus();
            }
            log.add(documentClass + " " + name + " " + payload);
        });
        log.add(documentClass + " type " + replication.getType());
    }

    this.platformInit = function () {
        start("data_broken");
        start("data_note");
    };
};
