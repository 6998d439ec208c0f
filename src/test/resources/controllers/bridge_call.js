// One bridge call without a result, chosen by the argument; the loading screen that
// navigateTo shows is hidden afterwards, except for "progress", which shows it over a card.
module.exports = function BridgeCall(arg) {
    this.platformInit = function () {
        if (arg == "back") _navigateBack();
        if (arg == "back2") _navigateBack(2);
        if (arg == "clear") _clearNavigationStack();
        if (arg == "toast") toast("bridge toast");
        if (arg == "notify") {
            showNotification(7, "Seven", "the seventh", true);
            showNotification(8, "Eight", "the eighth", false);
        }
        if (arg == "dismiss") {
            dismissNotification(7);
            dismissTaggedNotification(9, "tagged");
        }
        if (arg == "dismissAll") dismissAllNotifications();
        if (arg == "progress") {
            var card = _createCard("default");
            card.setFields([fieldFactory.createInstance({id: "label", type: "text", value: "progress"})]);
            _display(card, "default");
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    };
};
