// Session of the main screen: the drawer menu and header from the menu entries of _design/app.
module.exports = function Session() {
    var entries = [];

    this.init = function (drawer, params) {
        var menu = _db.getDatabase().getExistingDocument("_design/app").getProperty("menu");
        var items = [];
        for (var i = 0; i < menu.size(); i++) {
            var entry = menu.get(i);
            entries.push({controller: String(entry.get("controller")), action: entry.get("action")});
            items.push({
                controller: {docid: "_design/app", attachment: String(entry.get("controller"))},
                menuentry: {label: String(entry.get("label")), location: String(entry.get("location"))}
            });
        }
        drawer.items = items;
        _navigateTo(attachmentReference("_design/app", entries[0].controller), null);
    };

    this.trigger = function (name, payload) {
        if (name == "menuItemSelected") {
            var entry = entries[payload];
            if (entry.action == "logout") {
                _logout(null);
            } else {
                _clearNavigationStack();
                _navigateTo(attachmentReference("_design/app", entry.controller), null);
            }
        } else if (name == "backOnEmptyStack") {
            _exit(false);
        }
    };

    this.destroy = function () {
        entries = [];
    };
};
