// Grid card over one JS PresenterItemAdapter section with a header.
module.exports = function CardGrid(arg) {
    this.platformInit = function () {
        var card = _createCard("grid");
        var items = [];
        for (var i = 0; i < 4; i++) {
            var item = new PresenterItem();
            item.id = "p" + i;
            item.text = "Photo " + i;
            items.push(item);
        }
        card.adapters = [{
            getCount: function () { return items.length; },
            getItem: function (i) { return items[i]; },
            addAdapterConsumer: function (c) {},
            getIsSection: function () { return true; },
            getSectionHeader: function () { return "Photos"; }
        }];
        card.eventHandler = {
            onEvent: function (name, params) {
                toast(name + ":" + params[0].id);
            }
        };
        _display(card, "default");
    };
};
