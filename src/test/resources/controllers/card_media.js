// Recorder card (type by the argument); its events name what they carry.
module.exports = function CardMedia(type) {
    this.platformInit = function () {
        var card = _createCard(type);
        var item = new PresenterItem();
        item.id = "shot";
        if (type == "recordAudio") {
            card.setConfig({confirmEach: false});
        } else {
            card.setConfig({video: false});
            card.setAdapter({
                getCount: function () { return 1; },
                getItem: function (i) { return item; },
                addAdapterConsumer: function (c) {},
                getIsSection: function () { return false; },
                getSectionHeader: function () { return ""; }
            });
        }
        card.eventHandler = {
            onEvent: function (name, params) {
                var p = params[0];
                toast(name + ":" + (name == "itemClicked" ? p : p == null ? "none" : "file"));
            }
        };
        _display(card, "default");
    };
};
